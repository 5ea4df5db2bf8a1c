package app.media;

/** Progress of a stream being copied into the disk cache (named by LegacyDiskCache.putStream). */
public interface StreamListener
{
}

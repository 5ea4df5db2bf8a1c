package app.media;

/**
 * Adds no members; it re-exposes LegacyDiskCache under a name that is not deprecated.
 */
public abstract interface DiskCache extends LegacyDiskCache
{
}

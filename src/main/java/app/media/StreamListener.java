package app.media;

/** Progress of a stream being copied into the disk cache. */
public interface StreamListener
{
	/** Returns false to stop the copy; total is the stream's reported size. */
	boolean onBytesCopied(int current, int total);
}

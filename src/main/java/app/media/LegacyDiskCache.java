package app.media;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public abstract interface LegacyDiskCache
{
	public abstract File getFile(String key);

	/**
	 * This can throw IOException as well as return false, so callers must handle both outcomes.
	 */
	public abstract boolean put(String key, Bitmap bitmap) throws IOException;

	public abstract boolean putStream(String key, InputStream inputStream,
		StreamListener listener)
		throws IOException;
}

/*
 * Deprecated cache contract that looks up a file by key and stores either a bitmap or a stream
 * reported to a StreamListener.
 */
package app.media;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public interface LegacyDiskCache
{
	File getFile(String key);

	boolean put(String key, Bitmap bitmap) throws IOException;

	boolean putStream(String key, InputStream inputStream,
		StreamListener listener)
		throws IOException;
}

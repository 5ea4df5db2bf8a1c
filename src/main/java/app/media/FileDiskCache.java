/*
 * Maps each key to a fixed file path, so CachedImageLoader can test that file's existence before
 * downloading and read it back after putStream has filled it. Example: the key "a" has hashCode
 * 97, giving the file name "61".
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Disk cache under getCacheDir()/images, one file per url named by the url's hash. */
public final class FileDiskCache implements DiskCache
{
	private final File dir;

	public FileDiskCache(Context context)
	{
		dir = new File(context.getCacheDir(), "images");
		// Creates the folder up front so FileOutputStream can create entries in it; when the
		// folder already exists, the call returns false and that result is not used.
		dir.mkdirs();
	}

	@Override
	public File getFile(String key)
	{
		return new File(dir, Integer.toHexString(key.hashCode()));
	}

	@Override
	public boolean put(String key, Bitmap bitmap) throws IOException
	{
		OutputStream out = new FileOutputStream(getFile(key));
		try
		{
			// Quality 100 has no effect for PNG, which is lossless; the result is whatever
			// compress reports.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		finally
		{
			out.close();
		}
	}

	@Override
	public boolean putStream(String key, InputStream in, StreamListener listener) throws IOException
	{
		OutputStream out = new FileOutputStream(getFile(key));
		try
		{
			byte[] buffer = new byte[8192];
			// Copies until read returns -1; the caller stays in charge of closing in.
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			return true;
		}
		finally
		{
			out.close();
		}
	}
}

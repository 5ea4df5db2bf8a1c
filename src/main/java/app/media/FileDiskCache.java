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
		try (OutputStream out = new FileOutputStream(getFile(key)))
		{
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Copies into a temporary file first, so a half-written file is never found under the key. */
	@Override
	public boolean putStream(String key, InputStream in, StreamListener listener) throws IOException
	{
		File tmp = File.createTempFile("img", ".tmp", dir);
		int total = in.available(), current = 0;
		boolean done = true;
		try (OutputStream out = new FileOutputStream(tmp))
		{
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; )
			{
				out.write(buffer, 0, n);
				current += n;
				if (listener != null && !listener.onBytesCopied(current, total))
				{
					done = false;
					break;
				}
			}
		}
		if (done && tmp.renameTo(getFile(key)))
			return true;
		tmp.delete();
		return false;
	}
}

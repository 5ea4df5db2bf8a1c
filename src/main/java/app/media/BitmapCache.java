package app.media;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Memory cache of decoded bitmaps, sized in bytes (an eighth of the heap). */
public final class BitmapCache extends LruCache<String, Bitmap>
{
	public BitmapCache()
	{
		super((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap)
	{
		return bitmap.getByteCount();
	}
}

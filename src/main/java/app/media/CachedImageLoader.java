package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** The app's image loader, set up once by init(config): memory cache, then disk cache, then network. */
public final class CachedImageLoader
{
	public static final String TAG = "ImageLoader";

	private static final CachedImageLoader INSTANCE = new CachedImageLoader();

	/** The url each view waits for, by target id; touched on the main thread only. */
	private final Map<Integer, String> pending = new HashMap<Integer, String>();
	private volatile ImageLoaderConfig config;

	public static CachedImageLoader getInstance()
	{
		return INSTANCE;
	}

	public void init(ImageLoaderConfig config)
	{
		this.config = config;
		ImageLoaderLog.setDebug(config.logging);
	}

	/**
	 * Shows the options' loading image at once, then loads the url on the pool and sets the bitmap
	 * on the main thread unless the view was given another url meanwhile. Call on the main thread.
	 */
	public void displayImage(final String url, ImageView view, final DisplayOptions opts)
	{
		final ImageLoaderConfig config = this.config;
		final ImageViewTarget target = new ImageViewTarget(view);
		final int id = target.getId();
		if (opts.loadingImage != 0)
			view.setImageResource(opts.loadingImage);
		else if (opts.resetViewBeforeLoading)
			view.setImageDrawable(null);
		pending.remove(id);
		if (TextUtils.isEmpty(url))
			return;

		final String key = url + "_" + target.getWidth() + "x" + target.getHeight();
		final BitmapCache memory = opts.cacheInMemory ? config.memoryCache : null;
		Bitmap cached = memory != null ? memory.get(key) : null;
		if (cached != null)
		{
			view.setImageBitmap(cached);
			return;
		}
		pending.put(id, url);
		config.executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = fetch(config, url, target, opts.cacheOnDisk, opts.considerExif);
				if (bitmap != null && memory != null)
					memory.put(key, bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						if (!url.equals(pending.get(id)))
							return;
						pending.remove(id);
						if (bitmap != null)
							target.setBitmap(bitmap);
					}
				});
			}
		});
	}

	/** Fetches and decodes the url on the calling thread; null on failure. */
	public Bitmap loadBitmap(String url)
	{
		return fetch(config, url, null, true, true);
	}

	/** Empties the memory cache. */
	public void clear()
	{
		config.memoryCache.evictAll();
	}

	private static Bitmap fetch(ImageLoaderConfig config, String url, ImageTarget target, boolean onDisk, boolean exif)
	{
		ImageLoaderLog.debug("Loading %s", url);
		try
		{
			byte[] data;
			if (onDisk)
			{
				File file = config.diskCache.getFile(url);
				if (!file.exists())
				{
					InputStream in = openStream(config.context, url);
					try
					{
						config.diskCache.putStream(url, in, null);
					}
					finally
					{
						in.close();
					}
				}
				data = readAll(new FileInputStream(file));
			}
			else
				data = readAll(openStream(config.context, url));
			return decode(data, target, config.sizeLimit, exif);
		}
		catch (Exception e)
		{
			ImageLoaderLog.logError(e);
			return null;
		}
	}

	/** Opens an http(s) url, a content:// uri, a file:// uri or a file path. */
	static InputStream openStream(Context context, String uri) throws IOException
	{
		if (uri.startsWith("http://") || uri.startsWith("https://"))
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			return new ContentLengthInputStream(new BufferedInputStream(connection.getInputStream()), connection.getContentLength());
		}
		if (uri.startsWith("content://"))
			return context.getContentResolver().openInputStream(Uri.parse(uri));
		if (uri.startsWith("file://"))
			uri = Uri.parse(uri).getPath();
		return new FileInputStream(uri);
	}

	/** Reads the stream to its end and closes it. */
	static byte[] readAll(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Decodes with a sample size for the target's size (full size without a target), no smaller
	 * than the texture limit asks when sizeLimit is set; null when the data is no image.
	 */
	static Bitmap decode(byte[] data, ImageTarget target, boolean sizeLimit, boolean exif) throws IOException
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		ImageSize source = new ImageSize(options.outWidth, options.outHeight);
		int sample = 1;
		if (target != null)
			sample = BitmapSizeUtils.calculateInSampleSize(source, BitmapSizeUtils.resolveTargetSize(target, source),
				target.getScaleType(), true);
		if (sizeLimit)
			sample = Math.max(sample, BitmapSizeUtils.computeMinSampleSize(source));

		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null || !exif)
			return bitmap;
		int orientation = new ExifInterface(new ByteArrayInputStream(data))
			.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
			: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
			: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		if (degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}

package app.media;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Settings for CachedImageLoader, made by Builder. */
public final class ImageLoaderConfig
{
	final Context context;
	final DiskCache diskCache;
	final BitmapCache memoryCache;
	final ExecutorService executor;
	final boolean logging, sizeLimit;

	private ImageLoaderConfig(Builder b)
	{
		context = b.context;
		diskCache = b.diskCache;
		memoryCache = b.memoryCache ? b.cache : null;
		executor = b.executor;
		logging = b.logging;
		sizeLimit = b.sizeLimit;
	}

	public static final class Builder
	{
		private final Context context;
		private DiskCache diskCache;
		private BitmapCache cache;
		private ExecutorService executor;
		private boolean memoryCache, logging, sizeLimit;

		public Builder(Context context)
		{
			this.context = context.getApplicationContext();
		}

		/** Caches downloaded images in a FileDiskCache. */
		public Builder withDiskCache()
		{
			diskCache = new FileDiskCache(context);
			return this;
		}

		/** Keeps decoded bitmaps in memory, in the cache that withCache gives. */
		public Builder withMemoryCache()
		{
			memoryCache = true;
			return this;
		}

		public Builder withThreadPool()
		{
			executor = Executors.newFixedThreadPool(3);
			return this;
		}

		/** Nothing is left to fill: the app sets each part itself. */
		public Builder withDefaults()
		{
			return this;
		}

		/** The memory cache to use once the memory cache is on. */
		public Builder withCache(BitmapCache cache)
		{
			this.cache = cache;
			return this;
		}

		/** Turns on ImageLoaderLog's debug lines. */
		public Builder withLogging()
		{
			logging = true;
			return this;
		}

		/** displayImage takes its options with each call. */
		public Builder withDisplayOptions(DisplayOptions options)
		{
			return this;
		}

		/** Keeps decoded bitmaps within the maximum texture size (BitmapSizeUtils). */
		public Builder withSizeLimit()
		{
			sizeLimit = true;
			return this;
		}

		public ImageLoaderConfig build()
		{
			return new ImageLoaderConfig(this);
		}
	}
}

package app.media;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Settings for AppTags, made by Builder; parts not asked for stay off. */
public final class ImageLoaderConfig
{
	final Context context;
	final DiskCache diskCache;
	final BitmapCache memoryCache;
	final ExecutorService executor;
	final DisplayOptions displayOptions;
	final boolean logging, sizeLimit;

	private ImageLoaderConfig(Builder b)
	{
		context = b.context;
		diskCache = b.diskCache;
		memoryCache = b.memoryCache ? (b.cache != null ? b.cache : new BitmapCache()) : null;
		executor = b.executor != null || !b.defaults ? b.executor : Executors.newFixedThreadPool(3);
		displayOptions = b.displayOptions != null || !b.defaults ? b.displayOptions : DisplayOptions.DEFAULT;
		logging = b.logging;
		sizeLimit = b.sizeLimit;
	}

	public static final class Builder
	{
		private final Context context;
		private DiskCache diskCache;
		private BitmapCache cache;
		private ExecutorService executor;
		private DisplayOptions displayOptions;
		private boolean memoryCache, defaults, logging, sizeLimit;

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

		/** Keeps decoded bitmaps in memory (a new BitmapCache unless withCache gives one). */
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

		/** Fills what is still unset at build(): a thread pool and DisplayOptions.DEFAULT. */
		public Builder withDefaults()
		{
			defaults = true;
			return this;
		}

		/** The memory cache to use once the memory cache is on. */
		public Builder withCache(BitmapCache cache)
		{
			this.cache = cache;
			return this;
		}

		/** Turns on Logger2's debug lines. */
		public Builder withLogging()
		{
			logging = true;
			return this;
		}

		/** Used when displayImage gets no options. */
		public Builder withDisplayOptions(DisplayOptions options)
		{
			displayOptions = options;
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

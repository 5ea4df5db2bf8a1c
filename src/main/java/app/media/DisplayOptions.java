package app.media;

/** How CachedImageLoader.displayImage shows one image; made by DisplayOptionsBuilder. */
public final class DisplayOptions
{
	public static final DisplayOptions DEFAULT = new DisplayOptionsBuilder().cacheInMemory().cacheOnDisk().build();

	final int loadingImage;
	final boolean cacheInMemory, cacheOnDisk, considerExif, resetViewBeforeLoading;

	private DisplayOptions(DisplayOptionsBuilder b)
	{
		loadingImage = b.loadingImage;
		cacheInMemory = b.cacheInMemory;
		cacheOnDisk = b.cacheOnDisk;
		considerExif = b.considerExif;
		resetViewBeforeLoading = b.resetViewBeforeLoading;
	}

	public static final class DisplayOptionsBuilder
	{
		private int loadingImage;
		private boolean cacheInMemory, cacheOnDisk, considerExif, resetViewBeforeLoading;

		/** Shown at once and kept when there is no url or the load fails. */
		public DisplayOptionsBuilder setLoadingImage(int resId)
		{
			loadingImage = resId;
			return this;
		}

		public DisplayOptionsBuilder cacheInMemory()
		{
			cacheInMemory = true;
			return this;
		}

		public DisplayOptionsBuilder cacheOnDisk()
		{
			cacheOnDisk = true;
			return this;
		}

		/** Rotates the decoded image by its EXIF orientation. */
		public DisplayOptionsBuilder considerExif()
		{
			considerExif = true;
			return this;
		}

		/** Clears the view before loading when there is no loading image. */
		public DisplayOptionsBuilder resetViewBeforeLoading()
		{
			resetViewBeforeLoading = true;
			return this;
		}

		public DisplayOptions build()
		{
			return new DisplayOptions(this);
		}
	}
}

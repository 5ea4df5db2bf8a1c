package app.media;

/** A width and height in pixels. */
public final class ImageSize
{
	public final int width, height;

	public ImageSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}

/*
 * Image target for a URL, a size and a scale type, with no view attached. The constructor rejects
 * a null size or a zero scale type, and the target never reports itself destroyed.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

/**
 * A target with no view: sizes come from the given ImageSize, and both setters accept anything
 * and report success.
 */
public final class ViewlessImageTarget implements ImageTarget
{
	protected final String url;
	protected final ImageSize imageSize;
	protected final int scaleType;

	public ViewlessImageTarget(String url, ImageSize imageSize,
		int scaleType)
	{
		if (imageSize == null)
			throw new IllegalArgumentException("imageSize must not be null");
		if (scaleType == 0)
			throw new IllegalArgumentException("scaleType must not be null");

		this.url = url;
		this.imageSize = imageSize;
		this.scaleType = scaleType;
	}

	@Override
	public final int getWidth()
	{
		return this.imageSize.width;
	}

	@Override
	public final int getHeight()
	{
		return this.imageSize.height;
	}

	@Override
	public final int getScaleType()
	{
		return this.scaleType;
	}

	@Override
	public final View getView()
	{
		return null;
	}

	@Override
	public final boolean isDestroyed()
	{
		return false;
	}

	@Override
	public final boolean setBitmap(Bitmap bitmap)
	{
		return true;
	}

	@Override
	public final int getId()
	{
		// Targets with the same non-empty URL share an id. A null or empty URL falls back to
		// Object's identity hash, so that id follows the instance rather than the URL.
		if (TextUtils.isEmpty(this.url))
			return super.hashCode();
		return this.url.hashCode();
	}

	@Override
	public final boolean setDrawable(Drawable drawable)
	{
		return true;
	}
}

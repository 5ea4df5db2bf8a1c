/*
 * Describes the view an image loads into, giving CachedImageLoader its size for cache keys and
 * decode sampling, and receiving the decoded bitmap.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ImageTarget
{
	int getHeight();

	int getWidth();

	int getScaleType();

	View getView();

	boolean isDestroyed();

	boolean setBitmap(Bitmap bitmap);

	boolean setDrawable(Drawable drawable);

	/**
	 * Keys the loader's pending map, so a later load for the same id makes an earlier result be
	 * dropped.
	 */
	int getId();
}

package app.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract interface ImageSource
{
	public abstract int getHeight();

	public abstract int getWidth();

	public abstract int getScaleType();

	/**
	 * This may return null, as ViewlessImageTarget does for targets without a view.
	 */
	public abstract View getView();

	public abstract boolean isDestroyed();

	public abstract boolean setBitmap(Bitmap bitmap);

	public abstract boolean setDrawable(Drawable drawable);

	public abstract int getId();
}

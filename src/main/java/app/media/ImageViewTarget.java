/*
 * Image target backed by an ImageView, which reports its size and scale type from the view and
 * shows the results in it. When the base class gives a size of zero or less, the ImageView's max
 * width or max height field is read by reflection instead. A drawable that animates is started as
 * soon as it is set.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

public final class ImageViewTarget extends BaseImageTarget
{
	public ImageViewTarget(ImageView imageView)
	{
		super(imageView);
	}

	@Override
	public final int getWidth()
	{
		int width = super.getWidth();
		// Only a non-positive base width triggers the fallback; if the reference yields no view,
		// the non-positive value is returned unchanged.
		if (width <= 0)
		{
			ImageView imageView = ((ImageView) this.viewReference.get());
			if (imageView != null)
				width = readIntField(imageView, "mMaxWidth");
		}
		return width;
	}

	@Override
	public final int getHeight()
	{
		int height = super.getHeight();
		if (height <= 0)
		{
			ImageView imageView = ((ImageView) this.viewReference.get());
			if (imageView != null)
				height = readIntField(imageView, "mMaxHeight");
		}
		return height;
	}

	@Override
	public final int getScaleType()
	{
		ImageView imageView = ((ImageView) this.viewReference.get());
		if (imageView != null)
			return ScaleType.fromView(imageView);
		return super.getScaleType();
	}

	@Override
	protected final void applyDrawable(Drawable drawable, View view)
	{
		((ImageView) view).setImageDrawable(drawable);
		if ((drawable instanceof AnimationDrawable))
			((AnimationDrawable) drawable).start();
	}

	@Override
	protected final void applyBitmap(Bitmap bitmap, View view)
	{
		((ImageView) view).setImageBitmap(bitmap);
	}

	// Reads a private int field of ImageView via reflection; 0 when unset or unavailable.
	private static int readIntField(ImageView target, String fieldName)
	{
		try
		{
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(target);
			// Both bounds exclude sentinels: a field holding zero or Integer.MAX_VALUE yields 0.
			if ((fieldValue > 0) && (fieldValue < Integer.MAX_VALUE))
				return fieldValue;
		}
		catch (Exception e)
		{
			ImageLoaderLog.logError(e);
		}
		return 0;
	}
}

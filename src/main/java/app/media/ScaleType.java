package app.media;

import android.widget.ImageView;

/** Maps an ImageView's scale type to ViewUtils.FIT_INSIDE or ViewUtils.CENTER_CROP. */
public final class ScaleType
{
	public static int fromView(ImageView imageView)
	{
		switch (imageView.getScaleType())
		{
			case CENTER_CROP:
			case CENTER:
				return ViewUtils.CENTER_CROP;
			default:
				return ViewUtils.FIT_INSIDE;
		}
	}
}

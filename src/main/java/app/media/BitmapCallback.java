package app.media;

import android.graphics.Bitmap;

public abstract interface BitmapCallback
{
	/**
	 * Delivers one Bitmap per call.
	 */
	public abstract void onBitmap(Bitmap bitmap);
}

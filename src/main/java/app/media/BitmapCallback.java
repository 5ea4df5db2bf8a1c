/*
 * Callback contract that receives one Bitmap through onBitmap.
 */
package app.media;

import android.graphics.Bitmap;

public interface BitmapCallback
{
	void onBitmap(Bitmap bitmap);
}

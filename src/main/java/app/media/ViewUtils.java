/*
 * Static helpers for views and connectivity: one hides the soft keyboard for a view's window, the
 * other reports whether the device has an active, connected network.
 */
package app.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ViewUtils
{
	/** Scale types used by BitmapSizeUtils; non-zero because 0 means unset. */
	public static final int FIT_INSIDE = 1;
	public static final int CENTER_CROP = 2;

	public static void hideKeyboard(Context context, View view)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isOnline(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so the null check must come
		// before isConnected.
		return info != null && info.isConnected();
	}
}

/*
 * Asks the running activity for runtime permissions under two request codes, and shows a blocking
 * dialog that closes the activity when access is refused.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.geomancers.givers.glitching.R;

public final class PermissionHelper
{
	public static final int REQUEST_STORAGE = 1;
	public static final int REQUEST_NETWORK = 2;

	public static void requestPermission(Activity activity, String[] permissions)
	{
		// Whatever permissions are passed, the result comes back to the activity under
		// REQUEST_STORAGE.
		activity.requestPermissions(permissions, REQUEST_STORAGE);
	}

	public static void requestNetworkPermission(Activity activity)
	{
		activity.requestPermissions(new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}, REQUEST_NETWORK);
	}

	/** Tells the user the app cannot work without access; OK closes the activity. */
	public static void showExitPrompt(final Activity activity)
	{
		// The dialog is not cancelable, so neither back nor an outside tap dismisses it, and OK is
		// the only way out.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.title_info)
				.setMessage(R.string.info_permission_exit)
				.setCancelable(false)
				.setPositiveButton(R.string.edit_mp3_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						activity.finish();
					}
				})
				.show();
	}
}

package app.media;

import android.content.DialogInterface;

/**
 * Closes the track menu and runs the chosen action.
 */
public final class TrackMenuItemListener implements DialogInterface.OnClickListener
{
	final TaskListener callback;

	public TrackMenuItemListener(BaseActivity activity, TaskListener callback)
	{
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		callback.onAction();
	}
}

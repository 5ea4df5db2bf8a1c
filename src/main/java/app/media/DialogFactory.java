package app.media;

import android.app.AlertDialog;
import android.app.Dialog;

import com.geomancers.givers.glitching.R;

public final class DialogFactory
{
	/** The track menu; its one item, Download, runs the listener's callback. */
	public static Dialog createTrackMenu(BaseActivity activity, TrackMenuItemListener listener)
	{
		return new AlertDialog.Builder(activity)
				.setItems(new CharSequence[]{activity.getString(R.string.action_download)}, listener)
				.create();
	}
}

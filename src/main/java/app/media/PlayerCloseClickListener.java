/*
 * Closes the player panel through hidePlayer, unless the progress bar is visible. playTrack shows
 * the bar while the stream prepares and onPrepared hides it; in that window a click only shows a
 * please-wait toast.
 */
package app.media;

import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.geomancers.givers.glitching.R;

final class PlayerCloseClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	PlayerCloseClickListener(MainTabActivity mainTabActivity) {
		activity = mainTabActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.progressBar.getVisibility() != ProgressBar.VISIBLE) {
            activity.hidePlayer();
        } else {
			BaseActivity ba = (BaseActivity) activity.getCurrentActivity();
			Toast toast = Toast.makeText(ba,
                    ba.getString(R.string.message_please_wait), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}

/*
 * Sends the player's download/delete button to showTrackMenu with the playing track, which then
 * deletes the track or opens a menu.
 */
package app.media;

import android.view.View;

final class DownloadDeleteClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	DownloadDeleteClickListener(MainTabActivity mainTabActivity) {
		activity = mainTabActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showTrackMenu(activity.currentTrack);
	}
}

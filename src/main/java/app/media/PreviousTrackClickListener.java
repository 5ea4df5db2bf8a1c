/*
 * Plays the queue entry before currentTrack through playTrackFromQueue. At the first entry nothing
 * happens; a currentTrack missing from the queue gives indexOf -1, newIndex becomes -2, and
 * nothing plays.
 */
package app.media;

import android.view.View;

final class PreviousTrackClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	PreviousTrackClickListener(MainTabActivity mainTabActivity) {
		activity = mainTabActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.trackQueue != null && activity.trackQueue.size() > 0
				&& activity.currentTrack != null) {
			int currentIndex = activity.trackQueue.indexOf(activity.currentTrack);

			int newIndex = currentIndex - 1;
			if (newIndex >= 0) {
				Track previousTrack = activity.trackQueue.get(newIndex);
				activity.playTrackFromQueue(previousTrack, activity.trackQueue);
			}
		}
	}
}

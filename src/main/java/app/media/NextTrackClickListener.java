/*
 * Plays the queue entry after currentTrack through playTrackFromQueue; playTrack's completion
 * listener clicks this button to move on by itself. At the last entry nothing happens, and if
 * currentTrack is not in the queue, indexOf returns -1 and the first entry plays.
 */
package app.media;

import android.view.View;

final class NextTrackClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	NextTrackClickListener(MainTabActivity mainTabActivity) {
		activity = mainTabActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.trackQueue != null && activity.trackQueue.size() > 0 && activity.currentTrack != null) {
			int totalSize = activity.trackQueue.size();
			int currentIndex = activity.trackQueue.indexOf(activity.currentTrack);

			int newIndex = currentIndex + 1;

			if (newIndex < totalSize) {
				Track nextTrack = activity.trackQueue.get(newIndex);
				activity.playTrackFromQueue(nextTrack, activity.trackQueue);
			}
		}
	}
}

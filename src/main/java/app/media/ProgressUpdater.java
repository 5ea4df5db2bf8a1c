/*
 * Runnable that refreshes the player's elapsed time, total duration and seek bar, then posts a new
 * copy of itself one second later. It stops as soon as the player or currentTrack is null, which
 * happens after releasePlayer.
 */
package app.media;

final class ProgressUpdater implements Runnable {
	final MainTabActivity activity;

	ProgressUpdater(MainTabActivity mainTabActivity) {
		activity = mainTabActivity;
	}

	@Override
	public void run() {
		if (activity.mediaPlayer == null || activity.currentTrack == null) {
            return;
        }
		// Displaying current position
		int _seconds = activity.mediaPlayer.getCurrentPosition() / 1000;
		// Example: position 75400 ms and duration 245300 ms give 75 s, shown as '01:15'; the
		// duration is 4 min 5.3 s, shown as '04:05'; progress is 75400/245300 × 100 = 30.7, cast
		// to 30.
		String minutes = String.valueOf(_seconds / 60);
		String seconds = String.valueOf(_seconds % 60);
		if (minutes.length() < 2) {
			minutes = "0" + minutes;
		}
		if (seconds.length() < 2) {
			seconds = "0" + seconds;
		}
		activity.currentTimeView.setText(minutes + ":" + seconds);

		// Displaying total duration
		minutes = String.valueOf((int) ((activity.mediaPlayer.getDuration() / 1000.0) / 60.0));
		seconds = String
				.valueOf((int) ((activity.mediaPlayer.getDuration() / 1000.0) % 60));
		if (minutes.length() < 2) {
			minutes = "0" + minutes;
		}
		if (seconds.length() < 2) {
			seconds = "0" + seconds;
		}
		activity.durationView.setText(minutes + ":" + seconds);

		// Updating progress bar
		int progress = (int) (((float) activity.mediaPlayer.getCurrentPosition() / (float) activity.mediaPlayer
				.getDuration()) * 100);
		activity.seekBar.setProgress(progress);

		// Schedule the next update in one second
		if (_seconds < activity.mediaPlayer.getDuration()) {
            activity.handler.postDelayed(new ProgressUpdater(activity), 1000);
        }
	}
}

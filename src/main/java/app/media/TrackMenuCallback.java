/*
 * Runs the download chosen from the track menu. onAction picks a url resolver according to
 * track.source, and each resolver's listener calls downloadTrack with the resolved track. A source
 * that matches none of the three strings, including a null source, downloads the stored url
 * directly.
 */
package app.media;

import app.media.MainTabActivity.TrackUrlCallback;

final class TrackMenuCallback implements TaskListener {
	final MainTabActivity activity;
	final Track track;

	TrackMenuCallback(MainTabActivity mainTabActivity, Track track) {
		activity = mainTabActivity;
		this.track = track;
	}

	@Override
	public void onAction() {
		// For sound_cloud, resolveTrackUrl skips the background task when the track already has a
		// url.
		if ("sound_cloud".equals(track.source)) {
			TrackUrlCallback callback = new SoundCloudResolvedListener(
					TrackMenuCallback.this);
			activity.resolveTrackUrl(callback, track);
		} else if ("pleer".equals(track.source)) {
			TrackUrlCallback callback = new PleerResolvedListener(
					TrackMenuCallback.this);
			if (track != null) {
				PleerUrlTask pleerTask = new PleerUrlTask(activity, track,
						callback);
				BackgroundTask task = new BackgroundTask(pleerTask);
				task.execute();
			}
		} else if ("youtube".equals(track.source)) {
			TrackUrlCallback callback = new YoutubeResolvedListener(
					TrackMenuCallback.this);
			if (track != null) {
				YoutubeUrlTask youtubeTask = new YoutubeUrlTask(activity, track,
						callback);
				BackgroundTask task = new BackgroundTask(youtubeTask);
				task.execute();
			}
		} else {
			activity.downloadTrack(track);
		}
	}
}

/*
 * Ends a menu download after url resolution: once the task resolves the track, it goes to
 * downloadTrack on the menu callback's activity.
 */
package app.media;

import app.media.MainTabActivity.TrackUrlCallback;

final class YoutubeResolvedListener implements TrackUrlCallback {

	final TrackMenuCallback menuCallback;

	public YoutubeResolvedListener(TrackMenuCallback trackMenuCallback) {
		menuCallback = trackMenuCallback;
	}

	@Override
	public void onAction() {

	}

	@Override
	public void onTrackResolved(Track track) {
		menuCallback.activity.downloadTrack(track);
	}

}

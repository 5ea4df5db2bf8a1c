/*
 * Ends a menu download after url resolution by passing the resolved track to downloadTrack on the
 * menu callback's activity.
 */
package app.media;

import app.media.MainTabActivity.TrackUrlCallback;

final class SoundCloudResolvedListener implements TrackUrlCallback {

	final TrackMenuCallback menuCallback;

	public SoundCloudResolvedListener(TrackMenuCallback trackMenuCallback) {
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

/*
 * Ends a menu download after url resolution: the resolved track goes to downloadTrack on the menu
 * callback's activity.
 */
package app.media;

import app.media.MainTabActivity.TrackUrlCallback;

final class PleerResolvedListener implements TrackUrlCallback {

	final TrackMenuCallback menuCallback;

	public PleerResolvedListener(TrackMenuCallback trackMenuCallback) {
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

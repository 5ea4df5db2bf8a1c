/*
 * Finds a stream url for a track from its id, then sets it on the track and calls the callback.
 * onPreExecute calls showLoading and onPostExecute dismisses the progress dialog; resolvedUrl
 * carries the result between them. The track's url is replaced only when resolvedUrl is non-empty.
 */
package app.media;

import app.media.MainTabActivity.TrackUrlCallback;

final class SoundCloudUrlTask implements TaskCallback {
    final MainTabActivity activity;
    final boolean showProgress;
    final Track track;
    final TrackUrlCallback callback;
    private String resolvedUrl;

    SoundCloudUrlTask(MainTabActivity mainTabActivity, Track track,
                      TrackUrlCallback callback) {
        activity = mainTabActivity;

        showProgress = true;
        this.track = track;
        this.callback = callback;

    }

    @Override
    public void onPreExecute() {
        if (showProgress) {
            ((BaseActivity) activity.getCurrentActivity()).showLoading();
        }
    }

    @Override
    public void doInBackground() {
        try {
            // The stream request url built from track.id and the client id is the fallback when
            // the track isn't streamable or fetchSoundCloudUrl returns null or empty, so
            // onPostExecute gets a url unless an exception is thrown first.
            if (track.streamable) {
                resolvedUrl = MainTabActivity.fetchSoundCloudUrl(activity, track.id);
            }
            if (StringUtils.isEmpty(resolvedUrl)) {
                String url = String
                        .format("http://api.soundcloud.com/tracks/%1$s/stream?client_id=%2$s",
                                track.id, AppUtils.getClientId(activity));
                resolvedUrl = url;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute() {
        if (showProgress) {
            BaseActivity activityObj = (BaseActivity) activity.getCurrentActivity();
            if (activityObj.progressDialog != null) {
                activityObj.progressDialog.dismiss();
            }
        }
        Logger.debug(MainTabActivity.TAG, "========>final Url=" + resolvedUrl);
        if (!StringUtils.isEmpty(resolvedUrl)) {
            track.url = resolvedUrl;
        }
        if (callback != null) {
            callback.onTrackResolved(track);
        }
    }

}

package app.media;

import app.media.MainTabActivity.TrackUrlCallback;

/**
 * Resolves a playable URL from track.id through UrlResolver in the background. If resolving fails,
 * resolvedUrl stays null and the track keeps its url.
 */
final class YoutubeUrlTask implements TaskCallback {
    final MainTabActivity activity;
    final boolean showProgress;
    final Track track;
    final TrackUrlCallback callback;
    private String resolvedUrl;

    YoutubeUrlTask(MainTabActivity mainTabActivity, Track track,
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
            resolvedUrl = UrlResolver.resolve(track.id);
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
        // Changes the passed track itself, not a copy, so the caller's object gets the new url; a
        // failed resolution keeps the stored one.
        if (!StringUtils.isEmpty(resolvedUrl)) {
            track.url = resolvedUrl;
        }
        if (callback != null) {
            callback.onTrackResolved(track);
        }
    }

}

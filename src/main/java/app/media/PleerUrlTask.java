/*
 * Finds the final address behind a track's url and then hands the track to the callback.
 * onPreExecute calls showLoading and onPostExecute dismisses the progress dialog; resolvedUrl
 * carries the result from doInBackground to onPostExecute. On any failure resolvedUrl stays null,
 * the track keeps its url, and the callback still runs.
 */
package app.media;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import app.media.MainTabActivity.TrackUrlCallback;

final class PleerUrlTask implements TaskCallback {
    final MainTabActivity activity;
    final boolean showProgress;
    final Track track;
    final TrackUrlCallback callback;
    private String resolvedUrl;

    PleerUrlTask(MainTabActivity mainTabActivity, Track track,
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
            URL url = new URL(track.url);
            URLConnection ucon = url.openConnection();
            ucon.connect();
            InputStream is = ucon.getInputStream();
            // Read after the input stream is opened, getURL gives the address the connection ended
            // at: the target of a followed HTTP redirect, otherwise the original url.
            resolvedUrl = ucon.getURL().toString();
            is.close();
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

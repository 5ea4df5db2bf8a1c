/*
 * Handles row actions for OnlineActivity, and a new instance is attached to each adapter. A click
 * opens the parent MainTabActivity's track menu, add opens its playlist dialog, play starts
 * playback, and info does nothing. The click, add and play handlers also clear search focus and
 * hide the keyboard.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import android.view.Gravity;
import android.widget.Toast;

import com.geomancers.givers.glitching.R;

import app.media.MainTabActivity;
import app.media.Track;
import app.media.TrackAdapter;
import app.media.ViewUtils;

final class TrackActionListener implements TrackAdapter.TrackAdapterListener {
    final OnlineActivity activity;

    TrackActionListener(OnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrackClicked(Track track) {
        ((MainTabActivity) activity.getParent()).showTrackMenu(track);
        // Focus is cleared after the menu opens so that the keyboard does not stay over it.
        if (activity.searchView != null) {
            activity.searchView.clearFocus();
            ViewUtils.hideKeyboard(activity, activity.searchView);
        }
    }

    @Override
    public void onTrackInfo(Track track) {
    }

    @Override
    public void onTrackAdd(Track track) {
        ((MainTabActivity) activity.getParent()).showAddToPlaylistDialog(track);
        if (activity.searchView != null) {
            activity.searchView.clearFocus();
            ViewUtils.hideKeyboard(activity, activity.searchView);
        }
    }

    @Override
    public void onTrackPlay(Track track) {
        if (activity.searchView != null) {
            activity.searchView.clearFocus();
            ViewUtils.hideKeyboard(activity, activity.searchView);
        }
        // When offline, a server-error toast replaces playback and the player is not touched.
        if (!ViewUtils.isOnline(activity)) {
            Toast toast = Toast.makeText(activity, activity.getString(R.string.info_server_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // Clears the playlist provider so that playback uses the search results. The whole current
        // tracks list is passed as the queue with the chosen track.
        MainTabActivity.setPlaylistProvider(null);
        ((MainTabActivity) activity.getParent()).playTrackFromQueue(track, activity.tracks);
    }
}

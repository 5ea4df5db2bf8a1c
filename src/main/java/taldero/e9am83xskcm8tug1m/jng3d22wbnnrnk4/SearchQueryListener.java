/*
 * Sends non-empty submitted queries, normalized, to OnlineActivity as a fresh replacing search
 * from offset 0. Text changes are ignored.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import android.widget.SearchView;

import app.media.StringUtils;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final OnlineActivity activity;

    SearchQueryListener(OnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String searchKey) {
        if (!StringUtils.isEmpty(searchKey)) {
            searchKey = StringUtils.normalizeQuery(searchKey);
            activity.loadTracks(false, searchKey, true, 0);
        }
        // Returning false lets the SearchView also perform its default submit action.
        return false;
    }
}

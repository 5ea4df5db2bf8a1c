/*
 * Turns a clicked suggestion into a replacing search. The text is looked up by position in the
 * activity's suggestions list and shown in the search field. Nothing happens while that list is
 * null or empty.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import android.widget.SearchView;

import app.media.StringUtils;

final class SuggestionClickListener implements SearchView.OnSuggestionListener {
    final OnlineActivity activity;

    SuggestionClickListener(OnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        if (activity.suggestions != null && activity.suggestions.size() > 0) {
            // Passing false fills the field without submitting, so the query listener does not
            // start a second search.
            activity.searchView.setQuery(activity.suggestions.get(position), false);

            String searchKey = activity.suggestions.get(position);

            if (!StringUtils.isEmpty(searchKey)) {
                searchKey = StringUtils.normalizeQuery(searchKey);
                activity.loadTracks(false, searchKey, true, 0);
            }
        }
        // Returning false lets the SearchView also apply its default handling of the click.
        return false;
    }
}

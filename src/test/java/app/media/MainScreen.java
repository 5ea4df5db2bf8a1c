package app.media;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.geomancers.givers.glitching.R;

import java.util.List;

import org.robolectric.Robolectric;

import stubs.Host;

/** Test driver: the main screen with its tabs as a user reaches it, and the user's gestures on it. */
public final class MainScreen {
    public final MainTabActivity main;
    public final List<Activity> tabs;

    private MainScreen(MainTabActivity main, List<Activity> tabs) {
        this.main = main;
        this.tabs = tabs;
    }

    /** Opens MainTabActivity and its tabs (Host.prepare() must have run). */
    public static MainScreen open() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        List<Activity> tabs = Host.openTabs(main);
        Host.idle();
        return new MainScreen(main, tabs);
    }

    public Activity tab(int index) {
        Host.selectTab(main, tabs, index);
        Host.idle();
        return tabs.get(index);
    }

    /** Types the query into the Search tab's SearchView and submits it. */
    public ListView search(String query) {
        Activity online = tab(MainTabActivity.TAB_SEARCH);
        ((SearchView) online.findViewById(R.id.searchView)).setQuery(query, true);
        Host.idle();
        return (ListView) online.findViewById(R.id.list_tracks);
    }

    /** The row view the list shows at that adapter position. */
    public static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /** Taps a view of a row (e.g. R.id.btn_track_play) and lets the app settle. */
    public static void tap(ListView list, int position, int viewId) {
        row(list, position).findViewById(viewId).performClick();
        Host.idle();
    }
}

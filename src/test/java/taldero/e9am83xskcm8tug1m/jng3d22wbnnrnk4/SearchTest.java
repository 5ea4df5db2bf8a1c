/*
 * Robolectric tests drive the search tab through MainScreen and check what its list shows: the
 * first page of matches, further pages loaded by scrolling, blacklisted tracks dropped, the saved
 * query run again when the tab opens, search intents, and the offline toast. Each list ends in a
 * footer row whose text tells whether more pages may come, so every count below subtracts one.
 * Paging state lives in the TrackSearchSources singleton, which one test reads directly.
 * Host.prepare runs before each test, and MainScreen.open depends on it.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.geomancers.givers.glitching.R;

import app.media.AppInitializer;
import app.media.MainScreen;
import app.media.MainTabActivity;
import app.media.PagedTrackSearch;
import app.media.TrackSearchSources;
import app.media.Track;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void searchListsTracksFromServer() {
        // The query is typed into the SearchView and submitted, as a user would do it, rather than
        // calling the search code directly.
        ListView list = MainScreen.open().search("love");

        // The footer is not a track, so 10 here means the first page holds ten tracks.
        assertEquals(10, list.getCount() - 1);
        View row = MainScreen.row(list, 0);
        assertEquals("Love Song", ((TextView) row.findViewById(R.id.tv_track_title)).getText().toString());
        assertEquals("Aurora Lane", ((TextView) row.findViewById(R.id.tv_track_artist)).getText().toString());
        ImageView artwork = row.findViewById(R.id.img_track_artwork);
        assertEquals(R.drawable.music_note, shadowOf(artwork.getDrawable()).getCreatedFromResId());
        // The dialog shown during the search must be closed once the page has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Loading...", footer(list));
    }

    @Test
    public void scrollingToTheEndAppendsEachPageWithoutGapUntilNoMoreData() {
        ListView list = MainScreen.open().search("love");
        Track first = (Track) list.getItemAtPosition(0);

        // Each scroll reaches the footer and asks for the next page: 10, then 20, then 25, because
        // the catalogue has 25 matches. The third scroll adds nothing, and the footer switches
        // from "Loading..." to "No More Data".
        scrollToEnd(list);
        assertEquals(20, list.getCount() - 1);
        scrollToEnd(list);
        assertEquals(25, list.getCount() - 1);
        assertEquals("Loading...", footer(list));
        scrollToEnd(list);
        assertEquals(25, list.getCount() - 1);
        assertEquals("No More Data", footer(list));

        // Pages are appended: the first row is still the same track, and the catalogue's 25
        // matches 1001..1025 each appear once, in order.
        assertEquals(first, list.getItemAtPosition(0));
        List<String> ids = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            ids.add(((Track) list.getItemAtPosition(i)).id);
            expected.add(String.valueOf(1001 + i));
        }
        assertEquals(expected, ids);
    }

    @Test
    public void blacklistedTracksAreDroppedAndBlockedQueryFindsNothing() {
        MainScreen screen = MainScreen.open();
        // "song" matches three tracks; "Blocked Artist - Blocked Song" is on the blacklist.
        ListView list = screen.search("song");
        assertEquals(Arrays.asList("Love Song", "Highway Song"), titles(list));

        // getInstance returns the same object the tab searched with, so its page counter shows
        // whether the blocked query sent a request.
        PagedTrackSearch source = TrackSearchSources.getInstance(Host.app()).entries.get(0);
        int pages = source.page;
        screen.search("Forbidden Query");
        // An unchanged page means no request was made, and the list keeps the rows of the earlier
        // search.
        assertEquals(pages, source.page);
        assertEquals(Arrays.asList("Love Song", "Highway Song"), titles(list));
        assertEquals("No More Data", footer(list));
    }

    @Test
    public void savedQueryIsSearchedAgainWhenTheTabOpens() {
        MainScreen screen = MainScreen.open();
        screen.search("summer rain");
        // A query whose only match is blacklisted finds nothing, so it is not saved.
        screen.search("blocked");

        // A second open builds new activities, so their list can only come from the query saved by
        // the searches above.
        ListView list = (ListView) MainScreen.open().tab(MainTabActivity.TAB_SEARCH).findViewById(R.id.list_tracks);
        assertEquals(Arrays.asList("Summer Rain"), titles(list));
    }

    @Test
    public void aNewSearchPagesFromItsOwnEnd() {
        MainScreen screen = MainScreen.open();
        // The first search is paged to 20 rows before the same query is searched again.
        scrollToEnd(screen.search("love"));
        // The new list ends where the old one's first page did.
        ListView list = screen.search("love");
        // The new search restarts at page one: 10 rows, then 20, not 30.
        assertEquals(10, list.getCount() - 1);
        scrollToEnd(list);
        assertEquals(20, list.getCount() - 1);
    }

    @Test
    public void searchIntentIsSearchedAndBlankTextIsIgnored() {
        // The intent's query is searched in place of the saved one.
        AppInitializer.saveLastQuery(Host.app(), "summer+rain");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " Love ");
        ActivityController<OnlineActivity> controller = Robolectric.buildActivity(OnlineActivity.class, search);
        // Setting the tab host as parent before setup means onCreate runs with the parent the app
        // expects.
        shadowOf(controller.get()).setParent(main);
        OnlineActivity online = controller.setup().get();
        Host.idle();
        ListView list = online.findViewById(R.id.list_tracks);
        assertEquals(10, list.getCount() - 1);
        assertEquals("Love Song", ((Track) list.getItemAtPosition(0)).title);
        // The query is trimmed before it is searched and saved: " Love " becomes "Love".
        assertEquals("Love", AppInitializer.getLastQuery(online));

        // Blank text, typed or sent, starts no search (one would find every track and be saved).
        ((SearchView) online.findViewById(R.id.searchView)).setQuery("   ", true);
        Host.idle();
        // The intent path through onNewIntent is checked as well as the typed one. The saved query
        // staying "Love" shows that neither blank query was saved.
        online.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "   "));
        Host.idle();
        assertEquals("Love", AppInitializer.getLastQuery(online));
    }

    @Test
    public void offlineSearchToastsAndKeepsWhatIsShown() {
        String lost = Host.app().getString(R.string.info_lose_internet);
        MainScreen screen = MainScreen.open();
        ListView list = screen.search("love");
        // The network is dropped only after a list is shown, so the test can check that the shown
        // rows survive a failed search.
        Host.setOffline();
        screen.search("song");
        assertEquals(lost, ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getCount() - 1);
        // The empty view stays hidden because the earlier result is still on screen.
        assertEquals(View.GONE, screen.tabs.get(0).findViewById(R.id.tv_no_result).getVisibility());

        // A tab opened offline has shown no list yet: the saved query and a new one both toast
        // and leave the empty view.
        ShadowToast.reset();
        MainScreen offline = MainScreen.open();
        offline.search("love");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(lost, ShadowToast.getTextOfLatestToast());
        Activity tab = offline.tabs.get(0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_result).getVisibility());
        // No adapter was set, so no list was ever shown in this tab.
        assertNull(((ListView) tab.findViewById(R.id.list_tracks)).getAdapter());
    }

    /** Scrolls the list to its last row as a fling would, and lets the page it asks for arrive. */
    private static void scrollToEnd(ListView list) {
        list.smoothScrollToPosition(list.getCount() - 1);
        Host.advance(3000);
    }

    private static String footer(ListView list) {
        // The footer sits at the last adapter position. row builds that view through the adapter,
        // so it works even when the footer is scrolled off screen.
        View footer = MainScreen.row(list, list.getCount() - 1);
        return ((TextView) footer.findViewById(R.id.tv_loading)).getText().toString();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The loop stops one short of the count so that the footer is left out.
        for (int i = 0; i < list.getCount() - 1; i++) {
            titles.add(((TextView) MainScreen.row(list, i).findViewById(R.id.tv_track_title)).getText().toString());
        }
        return titles;
    }
}

/*
 * Robolectric tests for the Playlists tab of the main screen, driven through its real views and
 * dialogs. Each test opens the main screen in setUp and reaches the Playlists tab's activity. It
 * then works through small helpers that tap rows, fill the create dialog and pick from the
 * add-to-playlist dialog. After each UI step the helpers let the looper run. It checks visible
 * rows, the static now-playing state and the playlist_track table.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.geomancers.givers.glitching.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private MainScreen screen;
    private PlaylistActivity2 playlists;

    @Before
    public void setUp() {
        // The activity registry, playlist provider and current track are static, so they outlive a
        // test. They are reset here before the screen opens, so one test's tabs and track cannot
        // leak into the next.
        Host.prepare();
        MainTabActivity.activeActivities.clear();
        MainTabActivity.setPlaylistProvider(null);
        MainTabActivity.currentTrack = null;
        screen = MainScreen.open();
        // Playlist screens in every test go through this tab activity. It shows both the list of
        // playlists and, once one is opened, its tracks.
        playlists = (PlaylistActivity2) screen.tabs.get(MainTabActivity.TAB_PLAYLIST);
    }

    @Test
    public void createAddOpenAndPlayFromPlaylist() {
        createPlaylist("Road");
        assertEquals(List.of("Road"), texts(list(), R.id.playlist_name_textview));

        ListView results = screen.search("love");
        Track first = (Track) results.getAdapter().getItem(0);
        Track second = (Track) results.getAdapter().getItem(1);
        // The first search result goes into the playlist at dialog position 0, which is "Road",
        // the only one.
        addToPlaylist(results, 0, 0);
        open(0);
        assertEquals("Road", ((TextView) playlists.findViewById(R.id.playlistname_textview)).getText().toString());
        assertEquals(List.of(first.title), texts(list(), R.id.tv_track_title));

        // Playing from the opened playlist makes its own track list the queue. The assertSame
        // below checks it is the same list object, not a copy.
        MainScreen.tap(list(), 0, R.id.btn_track_play);
        Host.advance(500);
        assertEquals(first.id, MainTabActivity.currentTrack.id);
        assertSame(playlists.playlistTracks, MainTabActivity.trackQueue);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.main.mediaPlayer).getState());

        // Adding to the playing playlist grows its queue: next plays the added track.
        addToPlaylist(screen.search("love"), 1, 0);
        screen.main.findViewById(R.id.btn_next).performClick();
        Host.advance(500);
        assertEquals(second.id, MainTabActivity.currentTrack.id);

        // Back from an opened playlist returns the same list view to showing playlist names.
        screen.tab(MainTabActivity.TAB_PLAYLIST);
        playlists.findViewById(R.id.btn_back).performClick();
        Host.idle();
        assertEquals(List.of("Road"), texts(list(), R.id.playlist_name_textview));
    }

    @Test
    public void removeTrackAndDeletePlaylistKeepDownloads() throws Exception {
        // Playlists keep creation order here, so "Mix" is dialog position 0 and "Other" is
        // position 1.
        createPlaylist("Mix");
        createPlaylist("Other");
        ListView results = screen.search("love");
        Track streamed = (Track) results.getAdapter().getItem(0);
        // Only the second result is downloaded; the first stays streamed. This lets the test tell
        // apart what deletion removes.
        Track saved = download(results, 1);
        addToPlaylist(results, 0, 0);
        addToPlaylist(results, 1, 0);

        open(0);
        // Inside a playlist the track menu button reads "Remove" rather than opening the download
        // menu.
        assertEquals("Remove", ((TextView) MainScreen.row(list(), 0).findViewById(R.id.btn_track_menu)).getText().toString());
        // From inside "Mix", the downloaded track (row 1) is also added to "Other" (position 1).
        addToPlaylist(list(), 1, 1);
        MainScreen.tap(list(), 0, R.id.btn_track_menu);
        assertEquals(List.of(saved.title), texts(list(), R.id.tv_track_title));
        MusicDatabase db = MusicDatabase.getInstance(playlists);
        // Removing the streamed track from its only playlist also drops it from the database.
        assertNull(db.findTrack(streamed));

        playlists.findViewById(R.id.btn_back).performClick();
        Host.idle();
        // The first confirmation is cancelled with the negative button, so "Mix" must survive
        // until the second long press is confirmed.
        AlertDialog confirm = askToDelete(0);
        assertEquals("Delete playlist Mix", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        askToDelete(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(List.of("Other"), texts(list(), R.id.playlist_name_textview));

        // The downloaded track stays in Downloads and in the other playlist; Mix's links are gone.
        ListView downloads = (ListView) screen.tab(MainTabActivity.TAB_DOWNLOADS).findViewById(R.id.my_recycler_view);
        assertEquals(List.of(saved.title), texts(downloads, R.id.tv_track_title));
        // One link is left: the downloaded track in "Other".
        assertEquals(1, DatabaseUtils.queryNumEntries(db.db, "playlist_track"));
        open(0);
        assertEquals(List.of(saved.title), texts(list(), R.id.tv_track_title));

        playlists.findViewById(R.id.btn_back).performClick();
        // "Fresh" is created after "Other", so it opens at position 1 and has no tracks.
        createPlaylist("Fresh");
        open(1);
        assertEquals("Fresh", ((TextView) playlists.findViewById(R.id.playlistname_textview)).getText().toString());
        assertEquals(List.of(), texts(list(), R.id.tv_track_title));
    }

    @Test
    public void newPlaylistFromAddDialogHoldsTheTrack() throws Exception {
        ListView results = screen.search("love");
        Track saved = download(results, 0);
        AlertDialog chooser = showAddDialog(results, 0);
        // The chooser's new-playlist button opens the create dialog. After Create, the chooser
        // closes and the new playlist holds the track the chooser was opened for.
        chooser.findViewById(R.id.addNewPlaylistButton).performClick();
        fillCreateDialog("Kept");
        assertFalse(chooser.isShowing());

        screen.tab(MainTabActivity.TAB_PLAYLIST);
        assertEquals(List.of("Kept"), texts(list(), R.id.playlist_name_textview));
        open(0);
        assertEquals(List.of(saved.title), texts(list(), R.id.tv_track_title));

        // Deleting the download takes it out of the playlist with its link.
        ListView downloads = (ListView) screen.tab(MainTabActivity.TAB_DOWNLOADS).findViewById(R.id.my_recycler_view);
        // In Downloads the row menu button deletes the download. The playlist and its link table
        // must empty with it.
        MainScreen.tap(downloads, 0, R.id.btn_track_menu);
        screen.tab(MainTabActivity.TAB_PLAYLIST);
        assertEquals(List.of(), texts(list(), R.id.tv_track_title));
        assertEquals(0, DatabaseUtils.queryNumEntries(MusicDatabase.getInstance(playlists).db, "playlist_track"));
    }

    private ListView list() {
        return (ListView) playlists.findViewById(R.id.my_recycler_view);
    }

    /**
     * Returns one string per row, or an empty list when no adapter is set yet.
     */
    private static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) MainScreen.row(list, i).findViewById(textId)).getText().toString());
        return texts;
    }

    /** The Playlists tab's add button, a name, Create. */
    private void createPlaylist(String name) {
        screen.tab(MainTabActivity.TAB_PLAYLIST).findViewById(R.id.addPlaylistButton).performClick();
        fillCreateDialog(name);
    }

    private static void fillCreateDialog(String name) {
        // This takes the most recent dialog, so it must run right after the create dialog opens.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.playlist_name_edit_view)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static AlertDialog showAddDialog(ListView tracks, int row) {
        MainScreen.row(tracks, row).findViewById(R.id.btn_track_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This is checked so that a wrong dialog fails here and not later in a click.
        assertNotNull(dialog.findViewById(R.id.playlists_listview));
        return dialog;
    }

    /** A track row's add button, then the playlist at that position in the dialog. */
    private static void addToPlaylist(ListView tracks, int row, int playlist) {
        ListView choices = showAddDialog(tracks, row).findViewById(R.id.playlists_listview);
        // The dialog row position is passed as both position and id.
        choices.performItemClick(MainScreen.row(choices, playlist), playlist, playlist);
        Host.idle();
    }

    private void open(int position) {
        // Switching to the tab first makes open work from any tab.
        screen.tab(MainTabActivity.TAB_PLAYLIST);
        MainScreen.row(list(), position).performClick();
        Host.idle();
    }

    private AlertDialog askToDelete(int position) {
        MainScreen.row(list(), position).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** The row's menu, Download, then the download finishes; returns the row's track. */
    private static Track download(ListView results, int row) throws Exception {
        MainScreen.tap(results, row, R.id.btn_track_menu);
        // Item 0 of the track menu is Download. finishDownloads then completes it before the row's
        // track is read back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Host.idle();
        Host.finishDownloads();
        return (Track) results.getAdapter().getItem(row);
    }
}

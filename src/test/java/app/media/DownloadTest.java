/*
 * Robolectric tests of downloading a search result in MainTabActivity. The first item of the row's
 * menu dialog starts a DownloadManager request, and Host.finishDownloads() writes the mp3. The
 * Downloads tab then lists and plays it, and its menu button deletes it. setUp clears
 * MainTabActivity's static state, so each test starts with no active activities, no current track
 * and no playlist provider.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.geomancers.givers.glitching.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private MainScreen screen;

    @Before
    public void setUp() {
        Host.prepare();
        MainTabActivity.activeActivities.clear();
        MainTabActivity.currentTrack = null;
        MainTabActivity.setPlaylistProvider(null);
        screen = MainScreen.open();
    }

    /** Search "love", tap the first row's menu button and choose Download. */
    private void downloadFirstResult() {
        download(screen.search("love"));
    }

    private void download(ListView results) {
        MainScreen.tap(results, 0, R.id.btn_track_menu);
        // The dialog opened by the menu button is the latest one shown, and its first item is
        // Download.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Host.idle();
    }

    private ListView downloads() {
        return (ListView) screen.tab(MainTabActivity.TAB_DOWNLOADS).findViewById(R.id.my_recycler_view);
    }

    private static int requests() {
        // The count covers requests made in the current test, so the expected values climb 1, 2, 3
        // within a test.
        return shadowOf(Host.app().getSystemService(DownloadManager.class)).getRequestCount();
    }

    private static Track record(String id) {
        Track t = new Track();
        t.id = id;
        // Only id is set on the probe, and the test expects null once the stored track is gone.
        return MusicDatabase.getInstance(Host.app()).findTrack(t);
    }

    @Test
    public void downloadListPlayAndDelete() throws Exception {
        downloadFirstResult();
        File mp3 = new File(MainTabActivity.downloadDir, "Love Song.mp3");
        assertEquals(1, requests());
        ListView list = downloads();
        ListAdapter before = list.getAdapter();
        assertEquals(1, Host.finishDownloads());
        assertTrue(mp3.isFile());
        // When the download finishes, the Downloads list gets a new adapter rather than an update
        // to the old one.
        assertNotSame(before, list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        Track listed = (Track) list.getAdapter().getItem(0);
        assertEquals("Love Song", listed.title);
        assertTrue(listed.downloaded);

        MainScreen.tap(list, 0, R.id.btn_track_play);
        Host.advance(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.main.mediaPlayer).getState());
        assertEquals(DataSource.toDataSource(mp3.getPath()), shadowOf(screen.main.mediaPlayer).getDataSource());

        // On a downloaded row the menu button deletes. The test expects it to release the player,
        // hide the bar, delete the file and remove the record.
        MainScreen.tap(list, 0, R.id.btn_track_menu);
        assertNull(screen.main.mediaPlayer);
        assertEquals(View.GONE, screen.main.findViewById(R.id.layout_listen_music).getVisibility());
        assertFalse(mp3.exists());
        assertNull(record("1001"));
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
    }

    @Test
    public void downloadAgainAndMissingFile() throws Exception {
        downloadFirstResult();
        Host.finishDownloads();
        File mp3 = new File(MainTabActivity.downloadDir, "Love Song.mp3");
        ListView results = (ListView) screen.tabs.get(MainTabActivity.TAB_SEARCH).findViewById(R.id.list_tracks);

        download(results);
        // A second download of a track that already has a record only shows a toast; the request
        // count stays at 1.
        assertEquals(Host.app().getString(R.string.info_download_exits), ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests());

        // Removing the record allows a new request. The record is marked downloaded before the
        // file exists, as the next asserts show.
        MusicDatabase.getInstance(Host.app()).removeTrack(record("1001"));
        download(results);
        assertEquals(2, requests());
        assertFalse(mp3.exists());
        assertTrue(record("1001").downloaded);
        Host.finishDownloads();
        assertTrue(mp3.isFile());

        // With the file gone but the record kept, Play shows a toast naming the file and creates
        // no player.
        mp3.delete();
        MainScreen.tap(downloads(), 0, R.id.btn_track_play);
        assertEquals("Love Song.mp3 not exists, download it again.", ShadowToast.getTextOfLatestToast());
        assertNull(screen.main.mediaPlayer);
        // The Search tab is shown again before its results are tapped; the third request proves
        // the missing file no longer blocks a download.
        screen.tab(MainTabActivity.TAB_SEARCH);
        download(results);
        assertEquals(3, requests());
        Host.finishDownloads();
        assertTrue(mp3.isFile());
    }
}

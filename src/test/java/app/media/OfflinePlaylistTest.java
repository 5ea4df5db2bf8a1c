package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ci.audioplayer.StreamService;
import com.geomancers.givers.glitching.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class OfflinePlaylistTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
        for (String title : new String[]{"Alpha", "Bravo", "Charlie"}) Host.addDeviceSong(title, title + " Band");
    }

    @Test
    public void addedSongsAreListedPlayedOnTapAndSwipedAway() {
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        Host.idle();

        // Done adds the checked device songs only.
        playlist.findViewById(R.id.imgAdd).performClick();
        AddSongActivity add = (AddSongActivity) Host.next();
        check(add, 1);
        check(add, 2);
        add.findViewById(R.id.txtDoneList).performClick();
        playlist = (PlaylistActivity) Host.next();
        ListView list = shown(playlist);
        assertEquals(2, list.getChildCount());
        assertEquals("Bravo", text(list, 0, R.id.txtSongTitle));
        assertEquals("Charlie Band", text(list, 1, R.id.txtArtistTitle));

        // Tapping a song selects it in the player, which plays it.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Activity player = Host.next();
        Host.advance(300);
        assertEquals(1, PlayerActivity.songIndex);
        assertEquals("Charlie", ((TextView) player.findViewById(R.id.txtSongBigTitle)).getText().toString());
        assertEquals("Charlie", StreamService.currentSong.title);
        assertTrue(StreamService.player.isPlaying());
        player.findViewById(R.id.btnSelectMusicFromPlaylist).performClick();
        playlist = (PlaylistActivity) Host.next();
        list = shown(playlist);

        // The song selected in the player is not deleted.
        swipe(list, 1);
        list.findViewById(R.id.deleteView_Confirm).performClick();
        Host.advance(100);
        assertEquals("Song is selected in player", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getChildCount());

        // Cancel brings the row back; confirm removes the song from the list and the playlist, and
        // the player's index still points at its song.
        swipe(list, 0);
        assertNull(text(list, 0, R.id.txtSongTitle));
        list.findViewById(R.id.deletedView_cancel).performClick();
        Host.advance(100);
        assertEquals("Bravo", text(list, 0, R.id.txtSongTitle));
        swipe(list, 0);
        list.findViewById(R.id.deleteView_Confirm).performClick();
        Host.advance(100);
        assertEquals(1, list.getChildCount());
        assertEquals("Charlie", text(list, 0, R.id.txtSongTitle));
        assertEquals(1, PlaylistDao.loadTracks(playlist, PlaylistHelper.playlistId).size());
        assertEquals("Charlie", PlaylistHelper.activePlaylist.get(0).title);
        assertEquals(0, PlayerActivity.songIndex);
    }

    private static void check(AddSongActivity add, int row) {
        ListView songs = add.findViewById(R.id.lstAudioSongList);
        ((CheckBox) songs.getAdapter().getView(row, null, songs).findViewById(R.id.imgAddSongToList)).setChecked(true);
    }

    /** The playlist screen's list once its songs are loaded and laid out. */
    private static ListView shown(PlaylistActivity playlist) {
        Host.advance(100);
        return playlist.findViewById(R.id.lstAudioSongList);
    }

    /** The text of a view in the row shown at that position, null when the row shows no such view. */
    private static String text(ListView list, int row, int id) {
        TextView view = list.getChildAt(row).findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** A finger drags the row sideways over more than half the list's width. */
    private static void swipe(ListView list, int row) {
        float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {10, 40, list.getWidth() * 0.7f, list.getWidth() * 0.7f};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        Host.advance(100);
    }
}

/*
 * Robolectric tests of MainTabActivity's player bar. They cover playing a search result, the bar's
 * buttons and seek bar, moving through the queue, failures and the back key, and the stream url
 * each source yields for the MediaPlayer shadow. setUp clears the activity's static current track,
 * queue and active activities, opens the main screen and keeps the bar view for visibility checks.
 * Timed steps run through Host.advance, so each check sees the state reached after that much
 * clock.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.geomancers.givers.glitching.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.Host;

/** Playing a search result with the player bar of MainTabActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private MainScreen screen;
    private MainTabActivity main;
    private View bar;

    @Before
    public void setUp() {
        Host.prepare();
        MainTabActivity.activeActivities.clear();
        MainTabActivity.currentTrack = null;
        MainTabActivity.trackQueue = null;
        screen = MainScreen.open();
        main = screen.main;
        bar = main.findViewById(R.id.layout_listen_music);
    }

    @Test
    public void playsSearchResultThroughServer() {
        ListView list = screen.search("love");
        MainScreen.tap(list, 0, R.id.btn_track_play);

        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Aurora Lane - Love Song", text(R.id.tv_name_songs));
        // While the stream prepares, the spinner stands in for the play button.
        assertEquals(View.VISIBLE, main.progressBar.getVisibility());
        assertEquals(View.GONE, main.playButton.getVisibility());
        // the pleer link was followed to its stream file
        assertEquals(DataSource.toDataSource("https://api.jamendo.com/stream/1001.mp3"), shadowOf(main.mediaPlayer).getDataSource());

        // After 100 ms the player has prepared and started. The spinner is then INVISIBLE rather
        // than GONE, and next is offered.
        Host.advance(100);
        assertEquals(View.INVISIBLE, main.progressBar.getVisibility());
        assertEquals(View.VISIBLE, main.playButton.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_next).getVisibility());
        assertEquals(State.STARTED, shadowOf(main.mediaPlayer).getState());
        Host.advance(10000);
        // 10 s of a 180 s track is 5.6 %, and the bar reads 5, so progress is whole percent
        // rounded down.
        assertEquals("00:10", text(R.id.tv_current_time));
        assertEquals("03:00", text(R.id.tv_duration));
        assertEquals(5, main.seekBar.getProgress());
    }

    @Test
    public void barControls() {
        ListView list = screen.search("love");
        MainScreen.tap(list, 0, R.id.btn_track_play);
        // Close is refused with a toast while the track is still preparing; the bar stays.
        click(R.id.btn_close);
        assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bar.getVisibility());

        Host.advance(100);
        click(R.id.btn_play);
        assertEquals(State.PAUSED, shadowOf(main.mediaPlayer).getState());
        click(R.id.btn_play);
        assertEquals(State.STARTED, shadowOf(main.mediaPlayer).getState());

        // dragging the seek bar to the middle seeks to 1:30
        main.seekBar.setProgress(50);
        // The seek is applied by onStopTrackingTouch: 50 of 100 on a 3:00 track is 1:30, and the
        // one-second advance then shows 01:31.
        main.onStopTrackingTouch(main.seekBar);
        Host.advance(1000);
        assertEquals("01:31", text(R.id.tv_current_time));

        click(R.id.btn_close);
        assertEquals(View.GONE, bar.getVisibility());
        // Once prepared, Close hides the bar and releases the player.
        assertNull(main.mediaPlayer);
    }

    @Test
    public void nextAndPreviousStopAtQueueEnds() {
        ListView list = screen.search("love");
        MainScreen.tap(list, 0, R.id.btn_track_play);
        Host.advance(100);
        ArrayList<Track> queue = MainTabActivity.trackQueue;
        // Prev on the first queue entry stays on it and keeps playing.
        click(R.id.btn_prev);
        assertSame(queue.get(0), MainTabActivity.currentTrack);
        assertEquals(State.STARTED, shadowOf(main.mediaPlayer).getState());

        click(R.id.btn_next);
        // Next moves to the second queue entry, whose stream url is built from its id.
        assertEquals(queue.get(1).displayTitle(), text(R.id.tv_name_songs));
        assertEquals(DataSource.toDataSource("https://api.jamendo.com/stream/" + queue.get(1).id + ".mp3"),
                shadowOf(main.mediaPlayer).getDataSource());
        Host.advance(100);
        click(R.id.btn_prev);
        assertSame(queue.get(0), MainTabActivity.currentTrack);

        // a finished track moves to the next one
        Host.advance(100 + Host.SONG_MS);
        assertSame(queue.get(1), MainTabActivity.currentTrack);
        assertEquals(View.VISIBLE, bar.getVisibility());

        int last = queue.size() - 1;
        // Playing the last row makes the queue's last entry current, so Next has nowhere to go and
        // keeps it playing.
        MainScreen.tap(list, last, R.id.btn_track_play);
        Host.advance(100);
        click(R.id.btn_next);
        assertSame(queue.get(last), MainTabActivity.currentTrack);
        assertEquals(State.STARTED, shadowOf(main.mediaPlayer).getState());
    }

    @Test
    public void playErrorEmptyUrlAndOfflineLeaveNoBar() {
        // Every source from here on reports an error 5 s in, which the 6 s advance passes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            MediaInfo info = new MediaInfo(Host.SONG_MS, 100);
            info.scheduleErrorAtOffset(5000, 1, 0);
            return info;
        });
        ListView list = screen.search("love");
        MainScreen.tap(list, 0, R.id.btn_track_play);
        Host.advance(6000);
        assertEquals("This track cannot be played", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(main.mediaPlayer);

        ShadowToast.reset();
        Track empty = new Track();
        empty.source = "jamendo";
        // A track with no url or id fails at once with the same toast and shows no bar.
        main.playTrackFromQueue(empty, new ArrayList<Track>());
        assertEquals("This track cannot be played", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());

        // Offline, Play shows the server toast and creates no player.
        Host.setOffline();
        MainScreen.tap(list, 1, R.id.btn_track_play);
        assertEquals("The server could not be reached, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(main.mediaPlayer);
    }

    @Test
    public void backHidesShowingBarFirst() {
        ListView list = screen.search("love");
        MainScreen.tap(list, 0, R.id.btn_track_play);
        Host.advance(100);
        // Back is consumed while the bar shows, closing the bar and releasing the player.
        assertTrue(screen.tab(0).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(main.mediaPlayer);
    }

    @Test
    public void eachSourceResolvesItsUrl() {
        // With an empty url, the sound_cloud url is built from the id; a given url is used as is.
        assertPlays(track("sound_cloud", "sc20001", ""), "http://api.soundcloud.com/stream/sc20001.mp3");
        assertPlays(track("sound_cloud", "sc20002", "http://api.soundcloud.com/stream/given.mp3"),
                "http://api.soundcloud.com/stream/given.mp3");
        assertPlays(track("youtube", "ytAbC123xyz", ""), "http://www.youtube.com/stream/ytAbC123xyz.mp3");
        // An id the resolver does not know keeps the stored url.
        assertPlays(track("youtube", "ytUnknown", "http://www.youtube.com/stream/ytQwErTy789.mp3"),
                "http://www.youtube.com/stream/ytQwErTy789.mp3");
        assertPlays(track("jamendo", "1002", "https://api.jamendo.com/stream/1002.mp3"),
                "https://api.jamendo.com/stream/1002.mp3");
    }

    /**
     * Title is set to the id so the bar has text, and streamable is set so the track is treated as
     * playable.
     */
    private static Track track(String source, String id, String url) {
        Track t = new Track();
        t.source = source;
        t.id = id;
        t.url = url;
        t.title = id;
        t.streamable = true;
        return t;
    }

    private void assertPlays(Track track, String url) {
        ArrayList<Track> queue = new ArrayList<>();
        queue.add(track);
        // A one-track queue, so only the url resolution varies between calls.
        main.playTrackFromQueue(track, queue);
        Host.idle();
        assertEquals(DataSource.toDataSource(url), shadowOf(main.mediaPlayer).getDataSource());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        Host.idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}

package com.ci.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.geomancers.givers.glitching.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.media.AddSongActivity;
import app.media.PlayerActivity;
import app.media.PlaylistHelper;
import app.media.ProgressSeekBar;
import app.media.SongItem;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class OfflinePlayerTest {
    private static final String[] TITLES = {"Alpha", "Bravo", "Charlie"};
    private PlayerActivity player;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        for (String title : TITLES) Host.addDeviceSong(title, title + " Band");
        // Each test starts as a new process would: no player, no song in the service, none loaded.
        StreamService.player = null;
        StreamService.currentSong = new SongItem();
        StreamService.playbackState = StreamService.PlaybackState.Retrieving;
        PlaylistHelper.activePlaylist = new ArrayList<>();
        PlayerActivity.songIndex = 0;
    }

    @Test
    public void splashOpensPlayerThatPlaysThePlaylistAndControlsItFromTheNotification() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int waited = 0; !splash.isFinishing() && waited < 10000; waited += 100) Thread.sleep(100);
        Host.idle();
        player = (PlayerActivity) Host.next();
        chooseAllSongs();
        // The service held no song, so the first one is selected and played.
        assertPlaying(0);
        assertEquals("03:00", text(R.id.txtSongDuration));
        assertEquals(R.drawable.mneqlja9soh6kg_pause, icon(R.id.playBtn));

        // Play pauses, play again resumes.
        tap(R.id.playBtn);
        assertEquals(StreamService.PlaybackState.Paused, StreamService.playbackState);
        assertFalse(StreamService.player.isPlaying());
        assertEquals(R.drawable.mneqlja9soh6kg_play, icon(R.id.playBtn));
        tap(R.id.playBtn);
        assertPlaying(0);

        // Dragging the circular bar to its bottom seeks to the middle; elapsed time and bar follow.
        ProgressSeekBar bar = player.findViewById(R.id.seekBarPlayer);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight());
        Host.advance(1000);
        assertEquals("01:30", text(R.id.txtProgressDuration));
        assertEquals(180f, bar.position, 0.01f);

        // Next and previous move along the playlist; previous stops at the first song, next at the last.
        tap(R.id.nextBtn);
        assertPlaying(1);
        tap(R.id.previousBtn);
        assertPlaying(0);
        MediaPlayer same = StreamService.player;
        tap(R.id.previousBtn);
        assertSame(same, StreamService.player);
        tap(R.id.nextBtn);
        tap(R.id.nextBtn);
        same = StreamService.player;
        tap(R.id.nextBtn);
        assertSame(same, StreamService.player);
        assertPlaying(2);

        // Repeat cycles off -> all -> one -> off; with repeat all, next wraps to the first song.
        tap(R.id.chkRepeate);
        assertEquals(R.drawable.mneqlja9soh6kg_repeate_on, icon(R.id.chkRepeate));
        tap(R.id.nextBtn);
        assertPlaying(0);
        tap(R.id.chkRepeate);
        assertEquals(R.drawable.mneqlja9soh6kg_repeate_one, icon(R.id.chkRepeate));
        tap(R.id.chkRepeate);
        assertEquals(R.drawable.mneqlja9soh6kg_repeateoff, icon(R.id.chkRepeate));

        // Shuffle on (repeat off): next plays a song of the playlist picked at random; shuffle off again.
        tap(R.id.chkShuffle);
        assertEquals(R.drawable.mneqlja9soh6kg_shuffle_on, icon(R.id.chkShuffle));
        same = StreamService.player;
        tap(R.id.nextBtn);
        assertTrue(same != StreamService.player);
        assertPlaying(PlayerActivity.songIndex);
        tap(R.id.chkShuffle);
        assertEquals(R.drawable.mneqlja9soh6kg_shuffle_off, icon(R.id.chkShuffle));

        // The volume bar and the volume keys set the music volume.
        AudioManager audio = player.getSystemService(AudioManager.class);
        SeekBar volume = player.findViewById(R.id.seekbarVolume);
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, volume.getProgress());

        // Back while playing leaves the song playing under a notification showing it.
        String title = TITLES[PlayerActivity.songIndex];
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle();
        NotificationManager notifications = player.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getNotification(13);
        View large = shown.bigContentView.apply(Host.app(), null);
        assertEquals(title, ((TextView) large.findViewById(R.id.notification_large_textview)).getText().toString());
        assertTrue(StreamService.player.isPlaying());

        // Its play-pause pauses and resumes; its exit stops the service and removes the notification.
        notificationButton(NotificationService.playPauseAction);
        assertFalse(StreamService.player.isPlaying());
        assertEquals(StreamService.PlaybackState.Paused, StreamService.playbackState);
        notificationButton(NotificationService.playPauseAction);
        assertTrue(StreamService.player.isPlaying());
        notificationButton(NotificationService.stopAction);
        assertNull(StreamService.player);
        assertNull(shadowOf(notifications).getNotification(13));
    }

    @Test
    public void wakeLockFollowsPlaybackAndFailingOrStoppedPlaybackEndsCleanly() {
        player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        chooseAllSongs();
        assertPlaying(0);

        // The wake lock is held while a song plays: the next song's replaces it, pause lets it go.
        PowerManager.WakeLock first = StreamService.wakeLock;
        assertTrue(first.isHeld());
        tap(R.id.nextBtn);
        assertPlaying(1);
        assertFalse(first.isHeld());
        assertTrue(StreamService.wakeLock.isHeld());
        tap(R.id.playBtn);
        assertFalse(StreamService.wakeLock.isHeld());
        tap(R.id.playBtn);
        assertTrue(StreamService.wakeLock.isHeld());

        // Stop ends the player and lets the wake lock go; a second stop finds nothing to stop.
        serviceAction(StreamService.actionStop);
        assertNull(StreamService.player);
        assertFalse(StreamService.wakeLock.isHeld());
        serviceAction(StreamService.actionStop);
        assertEquals(StreamService.PlaybackState.Stopped, StreamService.playbackState);

        // A song that fails as it plays is tried once more, then playback stops.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Host.SONG_MS, 100);
            info.scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        tap(R.id.playBtn);
        Host.advance(2000);
        assertNull(StreamService.player);
        assertEquals(StreamService.PlaybackState.Stopped, StreamService.playbackState);
    }

    /** From the player: its playlist screen, add, check every device song, Done, back to the player. */
    private void chooseAllSongs() {
        tap(R.id.btnSelectMusicFromPlaylist);
        Activity playlist = Host.next();
        Host.idle();
        playlist.findViewById(R.id.imgAdd).performClick();
        AddSongActivity add = (AddSongActivity) Host.next();
        ListView songs = add.findViewById(R.id.lstAudioSongList);
        for (int i = 0; i < 3; i++) ((CheckBox) songs.getAdapter().getView(i, null, songs).findViewById(R.id.imgAddSongToList)).setChecked(true);
        add.findViewById(R.id.txtDoneList).performClick();
        playlist = Host.next();
        Host.idle();
        playlist.findViewById(R.id.imgBack).performClick();
        player = (PlayerActivity) Host.next();
        Host.advance(300);
    }

    /** An action-only intent to the player's service, as the player screen sends it. */
    private static void serviceAction(String action) {
        Host.app().startService(new Intent(action));
        Host.advance(300);
    }

    /** What the notification's PendingIntent for that button starts. */
    private static void notificationButton(String action) {
        Host.app().startService(new Intent(action, null, Host.app(), NotificationService.class));
        Host.advance(300);
    }

    private void assertPlaying(int index) {
        assertEquals(index, PlayerActivity.songIndex);
        assertEquals(TITLES[index], text(R.id.txtSongBigTitle));
        assertTrue(StreamService.player.isPlaying());
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + TITLES[index] + ".mp3");
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(StreamService.player).getDataSource());
    }

    private void tap(int id) {
        player.findViewById(id).performClick();
        Host.advance(300);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        View view = player.findViewById(id);
        return shadowOf(id == R.id.playBtn ? view.getBackground() : ((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

/*
 * Robolectric tests for the launch path. Online, the startup activity leads to a splash and then
 * the tabbed main screen. Offline, it hands over to a player splash and then the player. A player
 * splash left before its delay opens nothing. Timing is driven by advancing the looper clock, or
 * by real sleeps followed by idle.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.ci.audioplayer.SplashScreen;
import com.geomancers.givers.glitching.R;

import app.media.DownloadActivity;
import app.media.MainTabActivity;
import app.media.PlayerActivity;
import app.media.PlaylistActivity2;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void onlineLaunchShowsSplashThenMainTabs() {
        // The host is online unless setOffline is called, so this takes the online branch.
        Robolectric.buildActivity(StartupNavigator.class).setup();
        SplashActivity splash = (SplashActivity) Host.next();
        // Back is consumed during the splash and does not finish it.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // After one second the progress bar and app name show, but the next activity has not
        // started yet.
        Host.advance(1000);
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());
        assertEquals(View.VISIBLE, splash.appNameView.getVisibility());
        assertNull(Host.next());

        // About four seconds in total, the main tabs start and the splash finishes.
        Host.advance(3000);
        Activity main = Host.next();
        assertTrue(main instanceof MainTabActivity);
        assertTrue(splash.isFinishing());
        // Tab order is online search, downloads, then playlists.
        List<Activity> tabs = Host.openTabs(main);
        assertTrue(tabs.get(0) instanceof OnlineActivity);
        assertTrue(tabs.get(1) instanceof DownloadActivity);
        assertTrue(tabs.get(2) instanceof PlaylistActivity2);
        // With no current track, the now-playing bar stays hidden. The download directory exists
        // from launch on.
        assertEquals(View.GONE, main.findViewById(R.id.layout_listen_music).getVisibility());
        assertTrue(MainTabActivity.downloadDir.isDirectory());
    }

    @Test
    public void offlineLaunchShowsPlayerSplashThenPlayer() throws Exception {
        Host.setOffline();
        Activity launcher = Robolectric.buildActivity(StartupNavigator.class).setup().get();
        // Offline, the launcher finishes at once and hands over to the player splash.
        assertTrue(launcher.isFinishing());
        Activity splash = Host.next();
        assertTrue(splash instanceof SplashScreen);
        // This waits in real time and then runs posted work before looking for the player.
        Thread.sleep(4500);
        Host.idle();
        assertTrue(Host.next() instanceof PlayerActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingThePlayerSplashOpensNoPlayer() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // Back, then the rest of the lifecycle, leaves the splash before its delay ends. No
        // activity may start after the same wait.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Thread.sleep(4500);
        Host.idle();
        assertNull(Host.next());
    }
}

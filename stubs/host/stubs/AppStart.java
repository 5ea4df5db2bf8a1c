// The start: runs the launcher in Robolectric (the host) with the stand-ins and follows the screens it opens,
// printing what each shows and saving a picture of it under target/screens/ (where Robolectric has native graphics:
// not on Linux Arm). -Doffline=true starts without a network.
package stubs;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4.StartupNavigator;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.prepare();
        boolean offline = Boolean.getBoolean("offline");
        if (offline) Host.setOffline();
        Host.addDeviceSong("Morning Walk", "Device Artist");
        Host.addDeviceSong("Evening Rain", "Device Artist");
        Robolectric.buildActivity(StartupNavigator.class).setup();
        Activity splash = Host.next();
        show(splash, "1-splash");
        if (offline) {
            Thread.sleep(4500);
            Host.idle();
            show(Host.next(), "2-player");
            return;
        }
        Host.advance(1000);
        show(splash, "2-splash-logo-turned");
        Host.advance(3000);
        Activity main = Host.next();
        List<Activity> tabs = Host.openTabs(main);
        Host.idle();
        show(main, "3-main");
        String[] names = {"search", "downloads", "playlists"};
        for (int i = 0; i < tabs.size(); i++) {
            Host.selectTab(main, tabs, i);
            show(tabs.get(i), "4-tab-" + names[i]);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        java.io.File picture = Host.picture(activity, name);
        System.out.println(Host.describe(activity) + "  picture: " + (picture != null ? picture : "none (no native graphics here)"));
    }
}

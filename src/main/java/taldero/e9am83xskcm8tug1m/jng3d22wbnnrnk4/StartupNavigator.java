/*
 * Opens one of two splash screens, SplashActivity or SplashScreen, each with a plain explicit
 * intent built from this context.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import android.content.Intent;

import com.ci.audioplayer.SplashScreen;

import core.BaseNavigator;

public class StartupNavigator extends BaseNavigator {
    @Override
    public final void openSplash() {
        startActivity(new Intent(this, SplashActivity.class));
    }

    @Override
    public final void openSplashScreen() {
        startActivity(new Intent(this, SplashScreen.class));
    }
}

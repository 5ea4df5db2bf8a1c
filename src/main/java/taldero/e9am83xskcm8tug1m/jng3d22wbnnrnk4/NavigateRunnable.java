/*
 * Runs once the splash delay ends. It hides the splash progress bar and starts MainTabActivity,
 * then finishes the splash so that Back does not return to it.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import android.content.Intent;
import android.view.View;

import app.media.MainTabActivity;

final class NavigateRunnable implements Runnable {
    final SplashCallback callback;

    NavigateRunnable(SplashCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.progressBar.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(callback.activity, MainTabActivity.class);
        callback.activity.startActivity(intent);
        callback.activity.finish();
    }
}

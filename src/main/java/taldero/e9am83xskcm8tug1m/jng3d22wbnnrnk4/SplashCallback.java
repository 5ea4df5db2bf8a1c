/*
 * Reveals the splash progress bar and app name, then posts NavigateRunnable on the activity's
 * handler to run 3000 ms later. Using that handler ties it to the removal in onDestroy.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import android.view.View;

import app.media.TaskListener;

final class SplashCallback implements TaskListener {
    final SplashActivity activity;

    SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.appNameView.setVisibility(View.VISIBLE);
        activity.handler.postDelayed(new NavigateRunnable(this), 3000L);
    }
}

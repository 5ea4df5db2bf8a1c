/*
 * Forwards the end or cancellation of the splash logo's rotation to the SplashCallback. That
 * callback then reveals the splash views and schedules navigation.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import android.animation.Animator;

import app.media.TaskListener;

final class RotationListener implements Animator.AnimatorListener {
    final SplashActivity activity;
    final TaskListener listener;

    RotationListener(SplashActivity activity, SplashCallback taskListener) {
        this.activity = activity;
        this.listener = taskListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled rotation still leads to onAction, so navigation never depends on the
        // animation completing.
        if (listener != null) {
            listener.onAction();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Without a listener, the end of the animation has no effect and nothing navigates.
        if (listener != null) {
            listener.onAction();
        }
    }
}

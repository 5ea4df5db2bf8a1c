/*
 * Closes a full-screen ad shown by an OverlayContainer, using one closing flag so that only the
 * first close request acts. The close paths differ in how they end. One plays the configured exit
 * animation, or removes the views at once when a custom exit is set, and then finishes. Another
 * clears the views and calls cleanUp and finishActivity. A third disables clicks and calls
 * requestClose, and dismiss adds a CloseTask posted to the UI thread that finishes the activity
 * when it is done. closeOnUiThread posts the same task without looking at the flag.
 */
package app.media;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

/**
 * Handles closing a fullscreen ad.
 */
public class FullscreenAdController {
    protected final OverlayContainer activity;
    /**
     * Set by close, forceClose or beginClose; nothing here clears it, so every later call on those
     * methods returns at once.
     */
    protected boolean closing = false;
    
    public FullscreenAdController(final OverlayContainer activity) {
        this.activity = activity;
    }

    public final boolean dismiss() {
        // beginClose returns false only on the call that set the flag, so dismiss posts its
        // CloseTask at most once per controller.
        if (!beginClose()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    new CloseTask(activity, activity.adInfo, activity.adListener, new CloseTask.Callback() {
                        @Override
                        public final void onFinished() {
                            Log.d("[RevMob]", "Closing Fullscreen activity");
                            activity.finish();
                        }
                    }).execute();
                }
            });
        }
        // Returns true whether or not this call started the close.
        return true;
    }
    
    public final boolean close() {
        if (closing) return true;
        closing = true;

        // The listener hears onAdClosed before any animation or finish.
        if (activity.adListener != null) {
            activity.adListener.onAdClosed();
        }
        // With no custom exit the ad view animates out and the activity finishes in
        // onAnimationEnd; otherwise the views are removed and it finishes at once.
        if (activity.adInfo.customExit == null) {
            Animation animation = activity.adInfo.animationConfig.createExitAnimation();
            ((View) activity.adView).setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                // Finish once the exit animation has played.
                @Override
                public void onAnimationEnd(Animation anim) {
                    activity.finish();
                }
            });
            ((View) activity.adView).startAnimation(animation);
        } else {
            activity.rootLayout.removeView(activity.contentView);
            activity.rootLayout.removeAllViews();
            activity.finish();
        }
        return true;
    }

    public final boolean forceClose() {
        if (closing) return true;
        closing = true;
        activity.rootLayout.removeAllViews();
        activity.cleanUp();
        activity.finishActivity();
        return true;
    }

    public final boolean beginClose() {
        if (closing) { return true; }
        closing = true;
        // Makes the root layout stop handling taps while closing is under way.
        activity.rootLayout.setClickable(false);

        activity.requestClose();

        // false tells the caller that this call is the one that began closing.
        return false;
    }
    
    /**
     * Neither checks nor sets closing, so it can post a CloseTask even after another close path
     * has run.
     */
    public final void closeOnUiThread() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                new CloseTask(activity, activity.adInfo, activity.adListener, new CloseTask.Callback() {
                    @Override
                    public final void onFinished() {
                        Log.d("[RevMob]", "Closing Fullscreen activity");
                        activity.finish();
                    }
                }).execute();
            }
        });
    }
}

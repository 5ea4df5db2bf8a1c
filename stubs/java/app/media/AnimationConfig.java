// Stand-in for the ad SDK's animation config: makes the ad's exit animation.
package app.media;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationConfig {
    public long exitDuration = 500;

    /** A fade out lasting exitDuration ms. */
    public Animation createExitAnimation() {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(exitDuration);
        return animation;
    }
}

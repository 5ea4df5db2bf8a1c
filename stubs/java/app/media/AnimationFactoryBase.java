// Stand-in for the ad SDK's animation factory base: the animations an ad can show with.
package app.media;

import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public abstract class AnimationFactoryBase {
    public abstract AlphaAnimation fadeIn();

    public abstract AlphaAnimation fadeOut();

    public abstract TranslateAnimation slideUp();

    public abstract TranslateAnimation slideDown();

    public abstract TranslateAnimation slideInFromRight();

    public abstract TranslateAnimation slideInFromLeft();

    public abstract ScaleAnimation zoomIn();

    public abstract ScaleAnimation zoomOut();

    public abstract RotateAnimation rotateClockwise();

    public abstract RotateAnimation rotateCounterClockwise();
}

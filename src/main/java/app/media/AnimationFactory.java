/*
 * Builds fresh Android view animations on request, one new object per call, so callers can set
 * duration, fill and listeners on each one without touching the others. The translate animations
 * measure offsets in multiples of the animated view's own size. The scale animations pivot on the
 * view's centre. The rotations use the two-argument constructor, so they pivot on the view's
 * top-left corner.
 */
package app.media;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final
class AnimationFactory extends AnimationFactoryBase
{

	@Override public AlphaAnimation
	fadeIn() { return new AlphaAnimation(0, 1); }

	@Override public AlphaAnimation
	fadeOut() { return new AlphaAnimation(1, 0); }

	@Override public TranslateAnimation
	slideUp() { return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2); }

	@Override public TranslateAnimation
	slideDown() { return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2); }

	@Override public TranslateAnimation
	slideInFromRight() { return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2,
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0); }

	@Override public TranslateAnimation
	slideInFromLeft() { return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2,
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0); }

	@Override public ScaleAnimation
	zoomIn() { return new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f); }

	@Override public ScaleAnimation
	zoomOut() { return new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f); }

	@Override public RotateAnimation
	rotateClockwise() { return new RotateAnimation(0, 90); }

	@Override public RotateAnimation
	rotateCounterClockwise() { return new RotateAnimation(0, -90); }
}

/*
 * Subclasses supply only applyBitmap and applyDrawable; this base works out size, id and liveness
 * from the view while it is still reachable, and moves to the main thread before either apply
 * runs.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/** An ImageTarget over a weakly held view; images are applied on the main thread. */
public abstract class BaseImageTarget implements ImageTarget
{
	protected final Reference<View> viewReference;

	public BaseImageTarget(View view)
	{
		viewReference = new WeakReference<View>(view);
	}

	/** The laid-out width, else the layout params' width (may be non-positive). */
	@Override
	public int getWidth()
	{
		View view = viewReference.get();
		if (view == null)
			return 0;
		// Example: before layout getWidth() is 0, so params width 120 gives 120; MATCH_PARENT
		// params give -1.
		return view.getWidth() > 0 || view.getLayoutParams() == null ? view.getWidth() : view.getLayoutParams().width;
	}

	@Override
	public int getHeight()
	{
		View view = viewReference.get();
		if (view == null)
			return 0;
		return view.getHeight() > 0 || view.getLayoutParams() == null ? view.getHeight() : view.getLayoutParams().height;
	}

	@Override
	public int getScaleType()
	{
		return ViewUtils.FIT_INSIDE;
	}

	@Override
	public View getView()
	{
		return viewReference.get();
	}

	@Override
	public boolean isDestroyed()
	{
		return viewReference.get() == null;
	}

	@Override
	public int getId()
	{
		View view = viewReference.get();
		// Targets over the same view share its hash, so CachedImageLoader's pending map treats a
		// newer request for that view as replacing the older one. After the view is collected, the
		// target's own identity hash is used.
		return view == null ? super.hashCode() : view.hashCode();
	}

	@Override
	public boolean setBitmap(final Bitmap bitmap)
	{
		final View view = viewReference.get();
		if (view == null)
			return false;
		onMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				applyBitmap(bitmap, view);
			}
		});
		// True only says the view was reachable and the bitmap queued; it may be applied later,
		// after the post.
		return true;
	}

	@Override
	public boolean setDrawable(final Drawable drawable)
	{
		final View view = viewReference.get();
		if (view == null)
			return false;
		onMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				applyDrawable(drawable, view);
			}
		});
		return true;
	}

	protected abstract void applyDrawable(Drawable drawable, View view);

	protected abstract void applyBitmap(Bitmap bitmap, View view);

	private static void onMainThread(Runnable r)
	{
		// Runs inline on the main thread, so callers there see the image set before setBitmap
		// returns.
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}
}

/*
 * Dialog whose two constructors only forward to BaseDialog; its onDismissed hook does nothing, so
 * dismissal adds no behavior here.
 */
package app.media;

import android.app.Activity;

public final class PopupView extends BaseDialog implements Dismissible
{
	public PopupView(Activity activity, DismissClickListener dismissClickListener)
	{
		super(activity, dismissClickListener);
	}

	public PopupView(OverlayContainer container, String tag, String html, EventDispatcher listener)
	{
		super(container, tag, html, listener);
	}

	@Override
	public final void onDismissed()
	{
	}
}

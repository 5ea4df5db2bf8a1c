/*
 * Fullscreen controller that maps dispatched event names to close or dismiss and removes its
 * overlay view from the container.
 */
package app.media;

public final class PopupHandler extends FullscreenAdController implements EventDispatcher.Handler
{
	public PopupHandler(OverlayContainer container)
	{
		super(container);
	}

	@Override
	public final boolean onEvent(String event)
	{
		if (event.endsWith("#close"))
			return close();
		if (event.endsWith("#click"))
			return dismiss();
		// Unrecognized events still report true.
		return true;
	}

	@Override
	public final void removeOverlay()
	{
		if (activity.view != null)
			activity.container.removeView(activity.view);
	}
}

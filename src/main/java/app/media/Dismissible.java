package app.media;

/**
 * Callback contract; PopupView implements it with an empty body.
 */
public abstract interface Dismissible
{
	public abstract void onDismissed();
}

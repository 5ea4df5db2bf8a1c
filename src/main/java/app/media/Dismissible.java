/*
 * Contract with a single hook, onDismissed, for an element that has been dismissed.
 */
package app.media;

public interface Dismissible
{
	void onDismissed();
}

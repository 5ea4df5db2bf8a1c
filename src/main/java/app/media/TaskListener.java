package app.media;

/**
 * A single action to run once something is ready or chosen.
 */
public interface TaskListener
{
	void onAction();
}

package app.media;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Per-screen set-up of the main screen: its volume keys control the music stream.
 */
public final class ActivityInitializer
{
	public static void init(Activity activity)
	{
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}

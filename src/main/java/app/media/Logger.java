/*
 * Static gate over Android debug and info logging; the public enabled flag starts true.
 */
package app.media;

import android.util.Log;

public final class Logger
{
	public static boolean enabled = true;

	public static void debug(String tag, String msg)
	{
		if (enabled)
			Log.d(tag, msg);
	}

	public static void info(String tag, String msg)
	{
		if (enabled)
			Log.i(tag, msg);
	}

	public static void enable()
	{
		enabled = true;
	}
}

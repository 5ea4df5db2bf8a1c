package core;

import android.app.Activity;
import android.os.Bundle;

import app.media.ViewUtils;

/**
 * The launcher's base: opens the online app's splash when the device is online and the offline
 * player's splash when it is not, then finishes.
 */
public abstract class BaseNavigator extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (ViewUtils.isOnline(this))
			openSplash();
		else
			openSplashScreen();
		finish();
	}

	public abstract void openSplash();

	public abstract void openSplashScreen();
}

package com.ci.audioplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.media.PlayerActivity;
import com.geomancers.givers.glitching.R;

public class SplashScreen extends Activity {
	protected boolean running = true;
	protected int splashDuration = 4000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mneqlja9soh6kg_splash_activity);

		// Waits in 100 ms steps; with splashDuration 4000 that is 40 sleeps unless running is
		// cleared first.
		Thread splashTread = new Thread() {
			@Override
			public final void run() {
				try {
					int waited = 0;
					while (running && (waited < splashDuration)) {
						sleep(100);
						// Time counts only while running stays true, so clearing it ends the loop
						// at the next check.
						if (running) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// The finally block also runs on interrupt, so PlayerActivity is opened and the
					// splash closed unless the user has left it.
					if (running) {
						Intent intent = new Intent(SplashScreen.this,PlayerActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
						SplashScreen.this.finish();
					}
				}
			}
		};
		splashTread.start();
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash ends the wait, and the player is not opened.
		running = false;
		super.onDestroy();
	}
}

/*
 * Runs a full-screen splash. onCreate hides the progress bar and app name and opens the writable
 * music database. The first onResume rotates the logo from -180 to 0 degrees over 1000 ms. When
 * the rotation ends or is cancelled, RotationListener calls SplashCallback.onAction, which reveals
 * both views and posts NavigateRunnable on this activity's handler for 3000 ms later. onDestroy
 * removes any pending post, and the Back key is consumed.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.geomancers.givers.glitching.R;

import app.media.BaseActivity;
import app.media.Logger;
import app.media.MusicDatabase;

public class SplashActivity extends BaseActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Shared with SplashCallback, which posts navigation on it. Pending posts are removed in
     * onDestroy.
     */
    Handler handler = new Handler();
    ProgressBar progressBar;
    TextView appNameView;
    /**
     * Stops a later onResume, for example after returning from another app, from restarting the
     * animation or scheduling navigation again.
     */
    private boolean started = false;
    private boolean animationStarted;
    private boolean exitAllowed;
    private ImageView logoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        logoView = (ImageView) findViewById(R.id.img_logo);
        appNameView.setTypeface(lightFont);
        progressBar.setVisibility(View.INVISIBLE);
        appNameView.setVisibility(View.INVISIBLE);
        Logger.enable();
        MusicDatabase instance = MusicDatabase.getInstance(getApplicationContext());
        // The writable database is opened on the splash, before any other screen runs.
        instance.db = instance.helper.getWritableDatabase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            final SplashCallback callback = new SplashCallback(this);
            if (!animationStarted) {
                animationStarted = true;
                progressBar.setVisibility(View.INVISIBLE);
                logoView.setRotationY(-180.0f);
                final AccelerateDecelerateInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
                final ViewPropertyAnimator viewPropertyAnimator = logoView.animate()
                        .rotationY(0.0f).setDuration(1000L).setInterpolator(accelerateInterpolator);
                viewPropertyAnimator.setListener(new RotationListener(this, callback));
                viewPropertyAnimator.start();
                // Returns here because the animator listener calls onAction. Calling it below as
                // well would post navigation twice.
                return;
            }
            callback.onAction();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending NavigateRunnable so that a destroyed splash never starts
        // MainTabActivity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns true, so the key is consumed, and the activity closes only when
            // exitAllowed is set.
            if (exitAllowed) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

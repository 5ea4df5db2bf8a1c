// Stand-in for the ad SDK's OverlayContainer: the fullscreen ad Activity, holding the ad's views, info and listener.
package app.media;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OverlayContainer extends Activity {
    public AdInfo adInfo;
    public AdListener adListener;
    public View adView;
    public FrameLayout rootLayout;
    public View contentView;
    public View view;
    public ViewGroup container;
    /** Set by requestClose. */
    public boolean closeRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        contentView = new FrameLayout(this);
        adView = new View(this);
        view = new View(this);
        rootLayout.addView(contentView);
        rootLayout.addView(adView);
        rootLayout.addView(view);
        container = rootLayout;
        setContentView(rootLayout);

        adInfo = new AdInfo();
        adInfo.animationConfig = new AnimationConfig();
    }

    /** Stops whatever the ad view is animating. */
    public void cleanUp() {
        if (adView != null) {
            adView.clearAnimation();
        }
    }

    public void finishActivity() {
        finish();
    }

    public void requestClose() {
        closeRequested = true;
    }
}

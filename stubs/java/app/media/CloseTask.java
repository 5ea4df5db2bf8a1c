// Stand-in for the ad SDK's CloseTask: closes the ad (tells the listener, removes the views), then calls back.
package app.media;

public class CloseTask {
    public interface Callback {
        void onFinished();
    }

    private final OverlayContainer activity;
    private final AdInfo adInfo;
    private final AdListener listener;
    private final Callback callback;

    public CloseTask(OverlayContainer activity, AdInfo adInfo, AdListener listener, Callback callback) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.listener = listener;
        this.callback = callback;
    }

    public void execute() {
        if (listener != null) {
            listener.onAdClosed();
        }
        activity.rootLayout.removeAllViews();
        callback.onFinished();
    }
}

// Stand-in for the ad SDK's BaseDialog: a plain view for a popup, dismissed by click or fed by an EventDispatcher.
package app.media;

import android.app.Activity;
import android.widget.FrameLayout;

public class BaseDialog extends FrameLayout {
    protected String html;
    protected EventDispatcher listener;

    public BaseDialog(Activity activity, DismissClickListener dismissClickListener) {
        super(activity);
        setOnClickListener(dismissClickListener);
    }

    public BaseDialog(OverlayContainer container, String tag, String html, EventDispatcher listener) {
        super(container);
        setTag(tag);
        this.html = html;
        this.listener = listener;
    }
}

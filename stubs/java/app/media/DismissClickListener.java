// Stand-in for the ad SDK's DismissClickListener: the click that dismisses a popup.
package app.media;

import android.view.View;

public interface DismissClickListener extends View.OnClickListener {
}

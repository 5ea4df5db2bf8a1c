// Stand-in for the ad SDK's ad listener: told when the ad closes.
package app.media;

public interface AdListener {
    void onAdClosed();
}

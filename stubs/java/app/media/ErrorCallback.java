// Stand-in for the ad SDK's ErrorCallback: told when an ad request fails.
package app.media;

public interface ErrorCallback {
    void onError();
}

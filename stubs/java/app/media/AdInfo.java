// Stand-in for the ad SDK's ad info: how the fullscreen ad exits.
package app.media;

public class AdInfo {
    /** Custom exit of the ad; null when it has none. */
    public String customExit;
    public AnimationConfig animationConfig;
}

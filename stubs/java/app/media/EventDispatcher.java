// Stand-in for the ad SDK's EventDispatcher: passes a popup's events to its Handler.
package app.media;

public class EventDispatcher {
    public interface Handler {
        boolean onEvent(String event);

        void removeOverlay();
    }

    protected final Handler handler;

    public EventDispatcher(Handler handler) {
        this.handler = handler;
    }

    public boolean onEvent(String event) {
        return handler.onEvent(event);
    }

    public void removeOverlay() {
        handler.removeOverlay();
    }
}

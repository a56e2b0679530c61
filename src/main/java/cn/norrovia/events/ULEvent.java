package cn.norrovia.events;

/**
 * One dispatch of a named event: its data, and whether a listener stopped the later ones.
 */
public class ULEvent {
    public String type;
    /**
     * The type depends on the event; the ad events carry a JsonObject.
     */
    public Object data;
    private boolean stopped = false;

    public ULEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Listeners after the current one do not get this event.
     */
    public void stopImmediatePropagation() {
        // The current listener still finishes; ULEventDispatcher checks this after each listener
        // returns.
        stopped = true;
    }

    public boolean isImmediatePropagationStopped() {
        return stopped;
    }

    public interface EventCallBack {
        void callEvent(ULEvent e);
    }
}

/*
 * Keeps listeners per event name in one process-wide instance and calls them in priority order,
 * stopping early when one stops propagation.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Named events between the game and the modules. Listeners with a higher priority are called
 * first; those with the same priority in the order they were added.
 */
public class ULEventDispatcher {
    private static ULEventDispatcher instance;
    private final HashMap<String, ArrayList<Listener>> listeners = new HashMap<>();

    private static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }

    public static synchronized ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public synchronized void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        ArrayList<Listener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        int index = 0;
        // Skips past every listener of the same or higher priority: with priorities 5, 0, 0, a new
        // 0 goes at index 3 and a new 3 at index 1.
        while (index < list.size() && list.get(index).priority >= priority) {
            index++;
        }
        list.add(index, new Listener(priority, callBack));
    }

    public void dispatchEvent(String type, Object data) {
        ArrayList<Listener> list;
        synchronized (this) {
            if (!listeners.containsKey(type)) {
                // An event nobody listens for is dropped.
                return;
            }
            // A copy, so listeners added during a dispatch wait for the next one, and callbacks
            // run without the lock held.
            list = new ArrayList<>(listeners.get(type));
        }
        ULEvent event = new ULEvent(type, data);
        for (Listener listener : list) {
            listener.callBack.callEvent(event);
            if (event.isImmediatePropagationStopped()) {
                break;
            }
        }
    }
}

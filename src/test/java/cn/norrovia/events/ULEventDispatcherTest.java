/*
 * Checks the shared ULEventDispatcher: listeners run by descending priority, with ties in the
 * order they were added, and stopImmediatePropagation ends a dispatch.
 */
package cn.norrovia.events;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

public class ULEventDispatcherTest {

    @Test
    public void higherPriorityFirstAndStopEndsTheDispatch() {
        final ArrayList<String> calls = new ArrayList<>();
        ULEventDispatcher dispatcher = ULEventDispatcher.getInstance();
        dispatcher.addEventListener("eventOrder", -1, e -> calls.add("low"));
        dispatcher.addEventListener("eventOrder", 5, e -> calls.add("high " + e.data));
        dispatcher.addEventListener("eventOrder", 0, e -> calls.add("middle"));
        dispatcher.addEventListener("eventOrder", 0, e -> calls.add("middle, added later"));
        dispatcher.dispatchEvent("eventOrder", "data");
        // The two listeners at priority 0 keep the order in which they were added.
        assertEquals("[high data, middle, middle, added later, low]", calls.toString());

        calls.clear();
        dispatcher.addEventListener("eventOrder", 1, e -> {
            calls.add("stopper");
            // The stopper at priority 1 runs after the priority 5 listener, so the middle and low
            // listeners are skipped.
            e.stopImmediatePropagation();
        });
        dispatcher.dispatchEvent("eventOrder", "again");
        assertEquals("[high again, stopper]", calls.toString());
        // Dispatching an event that has no listeners, with null data, must not throw.
        dispatcher.dispatchEvent("eventNobodyHears", null);
    }
}

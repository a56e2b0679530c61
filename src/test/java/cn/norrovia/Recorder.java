package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

/**
 * Test helper: records what is dispatched under one event name, and lets real time pass with the
 * main looper running.
 */
public class Recorder {
    public final ArrayList<Object> events = new ArrayList<>();

    public Recorder(String eventName) {
        // Priority 100 puts it ahead of listeners at 0, so one that stops propagation cannot hide
        // an event from it.
        ULEventDispatcher.getInstance().addEventListener(eventName, 100, e -> events.add(e.data));
    }

    /**
     * The recorded json events whose key has that value, as "key=value" pairs such as
     * "lifeCycle=Skip".
     */
    public ArrayList<JsonObject> with(String... pairs) {
        ArrayList<JsonObject> found = new ArrayList<>();
        for (Object event : events) {
            // Non-json events never match; a missing key reads null and never equals a value.
            boolean match = event instanceof JsonObject;
            for (String pair : pairs) {
                // Each pair must contain "="; the value may itself contain "=".
                String[] kv = pair.split("=", 2);
                match = match && kv[1].equals(ULTool.GetJsonVal((JsonObject) event, kv[0], null));
            }
            if (match) {
                found.add((JsonObject) event);
            }
        }
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(long millis) throws InterruptedException {
        // Sleeps in 20 ms steps and idles the main looper after each, so it may run one step past
        // millis.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }
}

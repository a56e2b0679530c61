package cn.norrovia.base;

import android.util.Log;

/**
 * Framework log, written to logcat under the caller's tag.
 */
public class ULLog {

    /**
     * Each method passes straight to android.util.Log at the same level.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

/*
 * Reads and writes string values in private SharedPreferences files, where each call names both
 * the file and the key. One lazily made shared instance holds no state of its own, so every call
 * opens the preferences again through the Context it is given.
 */
package cn.norrovia.idcheck.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: SharedPreferences 存取
 */
public class IdCheckShareInfo {

    private static IdCheckShareInfo instance;

    private IdCheckShareInfo() {
    }

    /**
     * The method is synchronized so that two threads making the first call at the same time cannot
     * each build their own instance.
     */
    public static synchronized IdCheckShareInfo getInstance() {
        if (instance == null) {
            instance = new IdCheckShareInfo();
        }
        return instance;
    }

    public String getString(Context context, String fileName, String key, String defaultValue) {
        return getPreferences(context, fileName).getString(key, defaultValue);
    }

    /**
     * Written with apply(): readers in this process see the value at once, the disk later.
     */
    public void putString(Context context, String fileName, String key, String value) {
        getPreferences(context, fileName).edit().putString(key, value).apply();
    }

    private SharedPreferences getPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}

package cn.norrovia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Json, config, screen and toast helpers.
 */
public class ULTool {

    /**
     * A string value as is, any other value as its json text, def when the key is missing.
     */
    public static String GetJsonVal(JsonObject jsonObject, String key, String def) {
        JsonValue value = jsonObject == null ? null : jsonObject.get(key);
        if (value == null || value.isNull()) {
            return def;
        }
        // Example: 3 gives "3" and true gives "true"; a json null gives def.
        return value.isString() ? value.asString() : value.toString();
    }

    public static boolean GetJsonValBoolean(JsonObject jsonObject, String key, boolean def) {
        JsonValue value = jsonObject == null ? null : jsonObject.get(key);
        // Only a json boolean counts: the string "true" gives def.
        if (value == null || !value.isBoolean()) {
            return def;
        }
        return value.asBoolean();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isInteger(String str) {
        try {
            // null, "" and values past int range such as "3000000000" all give false.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * No remote config exists here, so the merged config is the app's own.
     */
    public static JsonObject getMergeJsonObjectByCopAndConfig() {
        return ULConfig.getConfigJsonObject();
    }

    /**
     * A number, or a string that holds a whole number; def for anything else.
     */
    public static int getMergeJsonConfigInt(String key, int def) {
        // Example: 12 or "12" give 12; "1.5", "abc" and a missing key give def.
        JsonValue value = getMergeJsonObjectByCopAndConfig().get(key);
        if (value != null && value.isNumber()) {
            return value.asInt();
        }
        if (value != null && value.isString() && isInteger(value.asString())) {
            return Integer.parseInt(value.asString());
        }
        return def;
    }

    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

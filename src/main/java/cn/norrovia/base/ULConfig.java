/*
 * Holds the config parsed from the asset ul_config.json as one static JSON object that other
 * classes read by key.
 */
package cn.norrovia.base;

import android.content.Context;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The app's config, read once at start from the config asset.
 */
public class ULConfig {
    private static final String TAG = "ULConfig";
    private static final String CONFIG_FILE = "ul_config.json";
    /**
     * Starts empty, so reads before init or after a failed read find no keys and getConfigNames
     * gives empty lists.
     */
    private static JsonObject configJsonObject = new JsonObject();

    public static void init(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
            configJsonObject = Json.parse(reader).asObject();
        } catch (IOException e) {
            ULLog.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
        }
    }

    public static JsonObject getConfigJsonObject() {
        return configJsonObject;
    }
}

/*
 * Builds the ad objects and modules that the config names and drives them through the game
 * activity's life. ULApplication.onCreate calls init after the config is read;
 * onGameActivityCreate and onGameActivityDestroy then reach the ad objects through ULAdvManager
 * and the modules through the kept list, and the activity stays in a static field for
 * getGameActivity.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/**
 * Starts the configured ad objects and modules, and tells them of the game activity.
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static final String MODULE_PACKAGE = "cn.norrovia.module.sdk.";
    private static Activity gameActivity;
    private static final ArrayList<ULAdvBase> modules = new ArrayList<>();

    /**
     * Ad objects first, so that a module's onInitModule finds the objects it notifies.
     */
    public static void init() {
        ULAdvManager.initAdvObjects(getConfigNames("adv_objects"));
        // Cleared so that a second init does not keep the module instances of the first.
        modules.clear();
        for (String name : getConfigNames("modules")) {
            try {
                // A name Foo makes cn.norrovia.module.sdk.Foo by its no-argument constructor; a
                // name that fails is logged and left out.
                modules.add((ULAdvBase) Class.forName(MODULE_PACKAGE + name).newInstance());
            } catch (Exception e) {
                ULLog.e(TAG, "create module " + name + " failed: " + e);
            }
        }
        for (ULAdvBase module : modules) {
            module.onInitModule();
        }
    }

    /**
     * The names listed under key in the config.
     */
    public static ArrayList<String> getConfigNames(String key) {
        ArrayList<String> names = new ArrayList<>();
        JsonValue value = ULConfig.getConfigJsonObject().get(key);
        if (value != null && value.isArray()) {
            for (JsonValue name : (JsonArray) value) {
                names.add(name.asString());
            }
        }
        return names;
    }

    public static void onGameActivityCreate(Activity activity) {
        // Set before the ad objects are told, so they can already read getGameActivity.
        gameActivity = activity;
        ULAdvManager.onMainActivityCreate();
    }

    public static void onGameActivityDestroy() {
        // Ad objects are disposed before the modules, and the activity is dropped last.
        for (ULAdvObjectBase adv : ULAdvManager.getAdvObjects()) {
            adv.onDisposeModule();
        }
        for (ULAdvBase module : modules) {
            module.onDisposeModule();
        }
        gameActivity = null;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }
}

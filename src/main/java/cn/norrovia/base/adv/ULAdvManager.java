/*
 * Builds the ad objects named in the config, indexes them by advKey and by their module's main
 * class name, and turns their lifecycle reports and request results into events for the game. The
 * game's close and native click/close requests come back through dispatcher listeners registered
 * in the static block and go to the object of the event's advKey. Lifecycle reports go out as
 * eventAdvLifeCycle with the object's statistics fields added, request results as
 * eventAdvResponse; both are also logged.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the ad objects by advKey and by main class, and tells the game of their lifecycle
 * (eventAdvLifeCycle) and of the results of its requests (eventAdvResponse).
 */
public class ULAdvManager {
    private static final String TAG = "ULAdvManager";
    private static final String ADV_OBJECT_PACKAGE = "cn.norrovia.module.sdk.";

    public enum typeExp {banner, inter, embed, splash}

    public enum oldTypeExp {interstitial, embedded}

    /**
     * One list per main class name, in config order; an object whose advKey repeats stays in its
     * list even though the advKey map keeps only the later one.
     */
    public static HashMap<String, ArrayList<ULAdvObjectBase>> mainName_2_advObjectList = new HashMap<>();
    private static final HashMap<String, ULAdvObjectBase> advKey_2_advObject = new HashMap<>();
    /**
     * Failure counts per advKey; initAdvObjects does not clear them.
     */
    private static final HashMap<String, Integer> advKey_2_failCount = new HashMap<>();

    static {
        // Runs once, when the class is first used, so the listeners exist before any ad object is
        // built.
        addListener();
    }

    /**
     * The game's close and native click/close requests, each for the ad object of its advKey.
     */
    private static void addListener() {
        ULEvent.EventCallBack callBack = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                JsonObject data = (JsonObject) e.data;
                // A missing advKey reads as the empty string; an event whose advKey matches no
                // object does nothing.
                ULAdvObjectBase adv = getAdvObjectByAdvKey(ULTool.GetJsonVal(data, "advKey", ""));
                if ("eventCloseAdv".equals(e.type) && adv != null) {
                    adv.closeAdv(data);
                } else if ("eventClickNativeAdv".equals(e.type) && adv instanceof ULAdvNativeObjectBase) {
                    ((ULAdvNativeObjectBase) adv).clickNativeAdv(data);
                } else if ("eventCloseNativeAdv".equals(e.type) && adv instanceof ULAdvNativeObjectBase) {
                    ((ULAdvNativeObjectBase) adv).closeNativeAdv(data);
                }
            }
        };
        for (String event : new String[]{"eventCloseAdv", "eventClickNativeAdv", "eventCloseNativeAdv"}) {
            // Priority 0; the one shared callback tells the three events apart by e.type.
            ULEventDispatcher.getInstance().addEventListener(event, 0, callBack);
        }
    }

    /**
     * Creates the configured ad objects, each named "<class simple name>_<code id>", in place of
     * any made before.
     */
    public static void initAdvObjects(ArrayList<String> advNames) {
        // Both maps are cleared, so objects from an earlier call drop out of lookup.
        mainName_2_advObjectList.clear();
        advKey_2_advObject.clear();
        for (String advName : advNames) {
            // The last underscore splits class from code id: Foo_Bar_12 makes
            // cn.norrovia.module.sdk.Foo_Bar with argument 12. A name with no underscore gives -1,
            // substring throws, and the name is logged and skipped.
            int split = advName.lastIndexOf('_');
            try {
                // The class needs a public constructor taking the code id string.
                Constructor<?> constructor = Class.forName(ADV_OBJECT_PACKAGE + advName.substring(0, split)).getConstructor(String.class);
                ULAdvObjectBase adv = (ULAdvObjectBase) constructor.newInstance(advName.substring(split + 1));
                ArrayList<ULAdvObjectBase> advs = mainName_2_advObjectList.get(adv.getMainClassName());
                if (advs == null) {
                    advs = new ArrayList<>();
                    mainName_2_advObjectList.put(adv.getMainClassName(), advs);
                }
                advs.add(adv);
                advKey_2_advObject.put(adv.getAdvKey(), adv);
            } catch (Exception e) {
                ULLog.e(TAG, "create adv object " + advName + " failed: " + e);
            }
        }
    }

    public static ULAdvObjectBase getAdvObjectByAdvKey(String advKey) {
        return advKey_2_advObject.get(advKey);
    }

    public static ArrayList<ULAdvObjectBase> getAdvObjects() {
        // A copy in the map's hash order, not config order; changing it leaves the map as it was.
        return new ArrayList<>(advKey_2_advObject.values());
    }

    /**
     * The game activity exists now: every ad object may set itself up on it.
     */
    public static void onMainActivityCreate() {
        for (ULAdvObjectBase adv : getAdvObjects()) {
            // Each object gets the activity call before its version call.
            adv.receiveMainActivityCreate();
            adv.receiveSetVersion();
        }
    }

    public static void addAdvFailCount(String advKey) {
        Integer count = advKey_2_failCount.get(advKey);
        // The first failure stores 1; three calls leave 3.
        advKey_2_failCount.put(advKey, count == null ? 1 : count + 1);
    }

    public static void onAdvObjectLifeCycleRequestSuccess(String advKey) {
        onAdvObjectLifeCycle(advKey, "RequestSuccess", null, null, null);
    }

    public static void onAdvObjectLifeCycleRequestFailed(String advKey, String msg) {
        onAdvObjectLifeCycle(advKey, "RequestFailed", msg, null, null);
    }

    public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, "Show", msg, null, showData);
    }

    public static void onAdvObjectLifeCycleSuccess(String advKey, String msg, JsonObject data, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, "Success", msg, data, showData);
    }

    public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject data, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, "Click", msg, data, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, "Close", null, null, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject data, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, "Close", null, data, showData);
    }

    public static void onAdvObjectLifeCycleSkip(String advKey, String msg, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, "Skip", msg, null, showData);
    }

    private static void onAdvObjectLifeCycle(String advKey, String lifeCycle, String msg, JsonObject data, JsonObject showData) {
        // For example RequestFailed with msg timeout gives advKey, lifeCycle RequestFailed and msg
        // timeout, plus advertiser and type when set; null arguments add no key.
        JsonObject event = new JsonObject().add("advKey", advKey).add("lifeCycle", lifeCycle);
        addIfSet(event, "msg", msg);
        addIfSet(event, "data", data);
        addIfSet(event, "showData", showData);
        ULAdvObjectBase adv = getAdvObjectByAdvKey(advKey);
        // An unknown advKey still dispatches, only without advertiser and type.
        if (adv != null) {
            addIfSet(event, "advertiser", adv.getStatisticsAdvertiser());
            addIfSet(event, "type", adv.getStatisticsType());
        }
        ULLog.i(TAG, "eventAdvLifeCycle:" + event);
        ULEventDispatcher.getInstance().dispatchEvent("eventAdvLifeCycle", event);
    }

    public static void responseCloseAdvResult(JsonValue showData, int code, String msg) {
        response("CloseAdv", showData, code, msg, null, null);
    }

    public static void responseOpenNativeAdvResult(JsonObject showData, String type, int code, String msg, JsonObject data) {
        response("OpenNativeAdv", showData, code, msg, type, data);
    }

    public static void responseClickNativeAdvResult(JsonObject showData, int code, String msg) {
        response("ClickNativeAdv", showData, code, msg, null, null);
    }

    private static void response(String name, JsonValue showData, int code, String msg, String type, JsonObject data) {
        // code is always present; msg, type, data and showData only when not null.
        JsonObject response = new JsonObject().add("response", name).add("code", code);
        addIfSet(response, "msg", msg);
        addIfSet(response, "type", type);
        addIfSet(response, "data", data);
        addIfSet(response, "showData", showData);
        ULLog.i(TAG, "eventAdvResponse:" + response);
        ULEventDispatcher.getInstance().dispatchEvent("eventAdvResponse", response);
    }

    /**
     * Two overloads so strings and JSON values, data and showData objects included, skip null the
     * same way.
     */
    private static void addIfSet(JsonObject jsonObject, String key, String value) {
        if (value != null) {
            jsonObject.add(key, value);
        }
    }

    private static void addIfSet(JsonObject jsonObject, String key, JsonValue value) {
        if (value != null) {
            jsonObject.add(key, value);
        }
    }
}

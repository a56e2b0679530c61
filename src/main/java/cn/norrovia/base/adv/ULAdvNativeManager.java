/*
 * Serves native ads by code id (param) through items that SDK modules supply. A module binds a
 * provider per param; getAdvItem makes the item on first use, queues the caller's callback and
 * asks the item to load, and each answer pops the oldest queued callback. On success the ad is
 * recorded under the request's advId in two maps: one the game reads many times, one taken out
 * once.
 */
package cn.norrovia.base.adv;

import android.app.Activity;

import cn.norrovia.utils.ULQueue;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.Collections;
import java.util.HashMap;

/**
 * Native ads by code id (param): each param has one item, made by its provider at the first
 * request; requests wait for it in order. A loaded ad is bound to the advId of its request until
 * the game is done with it.
 */
public class ULAdvNativeManager {
    private static final String TAG = "ULAdvNativeManager";

    private final HashMap<String, ULAdvINativeItemProvider> param_2_provider = new HashMap<>();
    private final HashMap<String, ULAdvINativeObjectItem> param_2_item = new HashMap<>();
    /**
     * Waiting callbacks per param, oldest first; results are matched to requests by order alone.
     */
    private final HashMap<String, ULQueue> param_2_callBackQueue = new HashMap<>();
    private final HashMap<String, ULAdvNativeResponseDataItem> advId_2_bindResponse = new HashMap<>();
    private final HashMap<String, ULAdvNativeResponseDataItem> advId_2_usingItem = new HashMap<>();

    public interface ULAdvINativeCallBack {

        void onLoadSuccess(JsonObject showData, String param, ULAdvNativeResponseDataItem item);

        void onLoadFailed(JsonObject showData, String param, String errMsg);
    }

    public void bindNativeObjectItem(String param, ULAdvINativeItemProvider provider) {
        // A later provider for the same param replaces the first, but an item already made stays
        // in use.
        param_2_provider.put(param, provider);
    }

    public ULAdvINativeItemProvider getProviderByParam(String param) {
        return param_2_provider.get(param);
    }

    public ULAdvINativeObjectItem getObjectItemByParam(String param) {
        return param_2_item.get(param);
    }

    /**
     * Loads one ad of param for this request; callBack gets this request's own result.
     */
    public void getAdvItem(Activity activity, final String param, JsonObject showData, ULAdvINativeCallBack callBack) {
        ULAdvINativeObjectItem item = param_2_item.get(param);
        if (item == null) {
            ULAdvINativeItemProvider provider = param_2_provider.get(param);
            if (provider == null) {
                // No provider: this request fails at once and nothing is queued.
                callBack.onLoadFailed(showData, param, "no native item for " + param);
                return;
            }
            // Created before getItem, so even an answer given during getItem finds the queue.
            param_2_callBackQueue.put(param, new ULQueue());
            item = provider.getItem(activity, param, new ULAdvINativeItemCallBack() {
                @Override
                public void onGetItemSuccessed(JsonObject gameJson, ULAdvNativeResponseDataItem responseItem, String adParam) {
                    // The advId comes from the JSON the item answers with, empty string if absent;
                    // a second load for the same advId replaces the earlier ad.
                    String advId = ULTool.GetJsonVal(gameJson, "advId", "");
                    advId_2_bindResponse.put(advId, responseItem);
                    advId_2_usingItem.put(advId, responseItem);
                    nextCallBack(param).onLoadSuccess(gameJson, adParam, responseItem);
                }

                @Override
                public void onGetItemFailed(JsonObject gameJson, String adParam, String errMsg) {
                    nextCallBack(param).onLoadFailed(gameJson, adParam, errMsg);
                }
            });
            param_2_item.put(param, item);
        }
        // Queued before load, so an answer given inside load reaches this request's callback. With
        // requests A then B on one param, the first answer goes to A.
        param_2_callBackQueue.get(param).enQueue(callBack);
        item.load(showData);
    }

    private ULAdvINativeCallBack nextCallBack(String param) {
        return (ULAdvINativeCallBack) param_2_callBackQueue.get(param).deQueue();
    }

    /**
     * The ad bound to advId, which stays bound.
     */
    public ULAdvNativeResponseDataItem pollBindResponse(String advId) {
        return advId_2_bindResponse.get(advId);
    }

    /**
     * Unbinds every advId bound to response.
     */
    public void unBindResponseAll(ULAdvNativeResponseDataItem response) {
        // Compares by identity, as the response class has no equals: every advId bound to this
        // object is unbound, and the in-use map is left alone.
        advId_2_bindResponse.values().removeAll(Collections.singleton(response));
    }

    /**
     * Takes out the ad that advId has in use.
     */
    public ULAdvNativeResponseDataItem pollUsingItem(String advId) {
        // Unlike pollBindResponse this removes the entry, so a second call for the same advId
        // returns null.
        return advId_2_usingItem.remove(advId);
    }

    public static void reportNativeLoadRequest(String advertiser, String param) {
        // Logs a record such as ULAdvNativeManager|loadRequest|advertiser|param.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadRequest", advertiser, param));
    }

    public static void reportNativeLoadRequestSuccess(String advertiser, String param) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadRequestSuccess", advertiser, param));
    }

    public static void reportNativeLoadRequestFailed(String advertiser, String param, String msg) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadRequestFailed", advertiser, param, msg));
    }
}

package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * The result of one load of a native item, with the game's data of that request.
 */
public interface ULAdvINativeItemCallBack {

    /**
     * For each param, exactly one of these answers each load, in the order the loads were made.
     */
    void onGetItemSuccessed(JsonObject gameJson, ULAdvNativeResponseDataItem item, String param);

    void onGetItemFailed(JsonObject gameJson, String param, String errMsg);
}

package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * Loads native ads for one code id; each load answers through the item's ULAdvINativeItemCallBack.
 */
public interface ULAdvINativeObjectItem {

    /**
     * Each call must end in exactly one callback, or later requests of this param get another
     * request's answer.
     */
    void load(JsonObject jsonObject);

    void onDispose();
}

package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * An ad module (cn.norrovia.module.sdk + its name): started by NorroViaManager with
 * onInitModule, and it hands its init state to its ad objects.
 */
public abstract class ULAdvBase {

    public abstract void addListener();

    /**
     * NorroViaManager calls this after every ad object exists, so the module can find the objects
     * it notifies.
     */
    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String data);

    public abstract JsonObject onResultChannelInfo(JsonObject data);

    public abstract String onJsonRpcCall(String data);

    public abstract void notifyInitState(boolean isOK);
}

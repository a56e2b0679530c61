/*
 * Holds the state each ad object shares, namely its code id, type, advKey, statistics fields, last
 * show data and load state, and leaves the SDK work to subclasses. preLoadAdv marks the object
 * loading and calls the subclass's loadAdv, reLoadAdv repeats that after a delay on the main
 * thread, and skips go to ULAdvManager as lifecycle events under this object's advKey.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * One ad of a module, known by its advKey. preLoadState: 1 ready, 2 loading, 3 failed.
 */
public abstract class ULAdvObjectBase {
    /**
     * Ten seconds, in milliseconds as Handler.postDelayed expects.
     */
    private static final int RELOAD_DELAY = 10 * 1000;

    private final String arg;
    private final String advType;
    private final String advKey;
    private String statisticsAdvertiser;
    private String statisticsType;
    private JsonObject showData;
    private boolean opened = false;

    protected boolean initState = false;
    protected boolean isInit = false;
    /**
     * Starts at 0, before the first preLoadAdv sets 2.
     */
    protected int preLoadState = 0;
    protected String onLoadFailMsg = "";

    public ULAdvObjectBase(String arg, String advType, String advKey) {
        this.arg = arg;
        this.advType = advType;
        this.advKey = advKey;
        // The statistics type starts as the ad type and can be changed on its own.
        this.statisticsType = advType;
    }

    public String getArg() {
        return arg;
    }

    public String getAdvType() {
        return advType;
    }

    public String getAdvKey() {
        return advKey;
    }

    public String getStatisticsAdvertiser() {
        return statisticsAdvertiser;
    }

    public void setStatisticsAdvertiser(String statisticsAdvertiser) {
        this.statisticsAdvertiser = statisticsAdvertiser;
    }

    public String getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setPreLoadState(int preLoadState) {
        this.preLoadState = preLoadState;
    }

    public void preLoadAdv() {
        // Set before loadAdv so a subclass that reports within loadAdv leaves its own state, not
        // 2.
        setPreLoadState(2);
        loadAdv();
    }

    /**
     * Loads again later on the main thread, never in place.
     */
    public void reLoadAdv() {
        // Each call posts its own reload, so two calls within ten seconds load twice; the main
        // looper lets it be called from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadAdv();
            }
        }, RELOAD_DELAY);
    }

    public void advSkip(JsonObject showData, String msg) {
        ULAdvManager.onAdvObjectLifeCycleSkip(advKey, msg, showData);
    }

    /**
     * Sends msg to the module-check panel listening on event.
     */
    public void dispatchFailMsgToMc(String event, String msg) {
        ULEventDispatcher.getInstance().dispatchEvent(event, msg);
    }

    public void receiveMainClassInitState(boolean isOK) {
        // Forwards the module's init result to the subclass's receiveInitState.
        receiveInitState(isOK);
    }

    public abstract String getMainClassName();

    public abstract void showAdv(JsonObject jsonObject);

    public abstract void closeAdv(JsonValue jsonValue);

    public abstract void receiveInitState(boolean initState);

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String data);

    public abstract JsonObject onResultChannelInfo(JsonObject data);

    public abstract String onJsonRpcCall(String data);

    protected abstract void initAdv();

    protected abstract void loadAdv();

    protected abstract void receiveSetVersion();

    protected abstract void receiveMainActivityCreate();
}

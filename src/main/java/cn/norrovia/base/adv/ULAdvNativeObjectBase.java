package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * A native ad object: the game draws the ad from its data, and reports clicks and closes by
 * advId (eventClickNativeAdv, eventCloseNativeAdv).
 */
public abstract class ULAdvNativeObjectBase extends ULAdvObjectBase {
    private boolean nativeShowState = false;
    private JsonObject nativeData;

    public ULAdvNativeObjectBase(String arg, String advType, String advKey) {
        super(arg, advType, advKey);
    }

    public void setNativeShowState(boolean nativeShowState) {
        this.nativeShowState = nativeShowState;
    }

    public void setNativeData(JsonObject nativeData) {
        this.nativeData = nativeData;
    }

    /**
     * ULAdvManager calls these with the data of eventCloseNativeAdv and eventClickNativeAdv whose
     * advKey is this object's.
     */
    protected abstract void closeNativeAdv(JsonValue paramMap);

    protected abstract void clickNativeAdv(JsonValue paramMap);
}

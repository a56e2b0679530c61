package cn.norrovia.base.adv;

import android.app.Activity;
import android.view.View;

/**
 * A loaded native ad: the SDK's response and the views it was registered on.
 */
public class ULAdvNativeResponseDataItem {
    private final Activity activity;
    private final Object response;
    private final View showView;
    private final View clickView;

    public ULAdvNativeResponseDataItem(Activity activity, Object response, View showView, View clickView) {
        this.activity = activity;
        this.response = response;
        this.showView = showView;
        this.clickView = clickView;
    }

    public Object getResponse() {
        return response;
    }

    /**
     * Clicks the view that the SDK watches for clicks.
     */
    public void onClick() {
        clickView.performClick();
    }
}

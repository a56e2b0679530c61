package cn.norrovia.base.adv;

import android.app.Activity;
import android.view.View;

/**
 * A loaded native ad: the SDK's response, shown on showView in activity, and the view the SDK
 * watches for clicks.
 */
public class ULAdvNativeResponseDataItem {
    private final Object response;
    private final View clickView;

    public ULAdvNativeResponseDataItem(Activity activity, Object response, View showView, View clickView) {
        this.response = response;
        this.clickView = clickView;
    }

    /**
     * Held as Object so any SDK's response fits; callers cast it to their SDK's type.
     */
    public Object getResponse() {
        return response;
    }

    /**
     * Clicks the view that the SDK watches for clicks.
     */
    public void onClick() {
        // clickView must not be null. The click runs the view's own listener, as a tap would.
        clickView.performClick();
    }
}

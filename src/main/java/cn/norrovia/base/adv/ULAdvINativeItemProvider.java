package cn.norrovia.base.adv;

import android.app.Activity;

/**
 * Makes the native item of a code id, bound to ULAdvNativeManager by that code id.
 */
public interface ULAdvINativeItemProvider {

    /**
     * Called once per param, at its first request; the item is then kept and reused.
     */
    ULAdvINativeObjectItem getItem(Activity activity, String adParam, ULAdvINativeItemCallBack itemCallBack);
}

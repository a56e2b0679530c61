/*
 * Builds view containers and layout params for native ad views.
 */
package cn.norrovia.base.adv;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Makes the containers that native ads are registered on.
 */
public class ULAdvNativeViewMaker {

    public static <T extends ViewGroup> T getViewGroup(Activity activity, Class<T> viewGroupClass) {
        try {
            // Needs a public constructor taking a Context; any failure, a throwing constructor
            // included, becomes an IllegalArgumentException that keeps the cause.
            return viewGroupClass.getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make " + viewGroupClass.getName(), e);
        }
    }

    public static ViewGroup.LayoutParams getViewGroupLayoutParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }
}

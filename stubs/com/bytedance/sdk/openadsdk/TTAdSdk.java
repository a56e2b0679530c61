// Plain stand-in for the ad SDK, written for this project from how the project calls it; it is
// not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point. init only checks the app id; ads can be loaded whether or not init was called.
 */
public class TTAdSdk {
    private static final int ERROR_EMPTY_APP_ID = 1;

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Reports success for a non-empty app id and failure otherwise, always posted to the main
     * thread after this call returns.
     */
    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        final boolean ok = config != null && config.appId != null && config.appId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(ERROR_EMPTY_APP_ID, "app id is empty");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}

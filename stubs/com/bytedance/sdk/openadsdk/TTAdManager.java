// Plain stand-in for the ad SDK, written for this project from how the project calls it; it is
// not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Returned by TTAdSdk.getAdManager().
 */
public class TTAdManager {

    TTAdManager() {
    }

    public String getSDKVersion() {
        // Fixed, unlike the SDK's reported version.
        return "0.1-stand-in";
    }

    /**
     * The context is kept by the loader and by the express ads it returns, which need it to build
     * their placeholder views.
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}

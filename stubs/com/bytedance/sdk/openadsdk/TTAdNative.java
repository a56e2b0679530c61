// Plain stand-in for the ad SDK, written for this project from how the project calls it; it is
// not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads. A slot with an empty code id gets onError; any other slot gets exactly one ad made
 * from its code id. Results are always posted to the main thread after the call returns.
 */
public class TTAdNative {
    private static final int ERROR_EMPTY_CODE_ID = 2;
    private static final String MSG_EMPTY_CODE_ID = "code id is empty";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(slot)) {
                    listener.onError(ERROR_EMPTY_CODE_ID, MSG_EMPTY_CODE_ID);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                ads.add(new TTNativeExpressAd(context, slot.codeId, slot.expressWidthDp, slot.expressHeightDp));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(slot)) {
                    listener.onError(ERROR_EMPTY_CODE_ID, MSG_EMPTY_CODE_ID);
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<TTNativeAd>();
                ads.add(new TTNativeAd(slot.codeId));
                listener.onNativeAdLoad(ads);
            }
        });
    }

    private static boolean isEmpty(AdSlot slot) {
        return slot == null || slot.codeId == null || slot.codeId.length() == 0;
    }
}

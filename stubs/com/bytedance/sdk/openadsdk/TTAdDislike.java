// Plain stand-in for the ad SDK, written for this project from how the project calls it; it is
// not the real SDK.
package com.bytedance.sdk.openadsdk;

/**
 * Only holds the dislike callback type; the stand-in never shows a dislike choice, so the
 * callback is never called.
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onShow();

        void onCancel();
    }
}

// Plain stand-in for the ad SDK, written for this project from how the project calls it; it is
// not the real SDK.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}

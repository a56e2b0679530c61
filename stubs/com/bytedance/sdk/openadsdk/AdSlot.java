// Plain stand-in for the ad SDK, written for this project from how the project calls it; it is
// not the real SDK.
package com.bytedance.sdk.openadsdk;

/**
 * Describes one ad request. The stand-in keeps only what it uses: the code id, which names the
 * ad, and the accepted express size in dp, which sizes the rendered placeholder.
 */
public class AdSlot {
    final String codeId;
    final float expressWidthDp;
    final float expressHeightDp;

    AdSlot(String codeId, float expressWidthDp, float expressHeightDp) {
        this.codeId = codeId;
        this.expressWidthDp = expressWidthDp;
        this.expressHeightDp = expressHeightDp;
    }

    public static class Builder {
        private String codeId;
        private float expressWidthDp;
        private float expressHeightDp;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /** Accepted and ignored by the stand-in. */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        /** Accepted and ignored: the stand-in always answers with one ad. */
        public Builder setAdCount(int adCount) {
            return this;
        }

        /** Size in dp of the placeholder view that TTNativeExpressAd.render() builds. */
        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            this.expressWidthDp = widthDp;
            this.expressHeightDp = heightDp;
            return this;
        }

        /** Accepted and ignored by the stand-in. */
        public Builder setAdLoadType(TTAdLoadType loadType) {
            return this;
        }

        /** Accepted and ignored: the stand-in's images are never fetched. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /** Accepted and ignored by the stand-in. */
        public Builder setNativeAdType(int nativeAdType) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, expressWidthDp, expressHeightDp);
        }
    }
}

// Plain stand-in for the ad SDK, written for this project from how the project calls it; it is
// not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad whose texts and image URL are made from its code id. The image URL points at a host
 * that never resolves; nothing is fetched by the stand-in.
 */
public class TTNativeAd {
    /** Any value other than 4, which the project treats as a download ad. */
    private static final int INTERACTION_TYPE = 2;

    private final String codeId;

    TTNativeAd(String codeId) {
        this.codeId = codeId;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return "Ad " + codeId;
    }

    public String getDescription() {
        return "Placeholder ad for " + codeId;
    }

    public String getButtonText() {
        return "Open " + codeId;
    }

    public String getSource() {
        return "Stand-in ads";
    }

    public TTImage getIcon() {
        return new TTImage("https://ad.invalid/" + codeId + ".png");
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<TTImage>();
        images.add(getIcon());
        return images;
    }

    /**
     * Every ad here reports the same fixed value, unlike the real SDK, which reports each ad's own
     * interaction type.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /** Accepted and ignored: the stand-in never downloads anything. */
    public void setActivityForDownloadApp(Activity activity) {
    }

    /** Accepted and ignored: the stand-in never downloads anything. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    /**
     * A click on clickView reports onAdClicked; onAdShow is posted once, right after
     * registering. The container is not used.
     */
    public void registerViewForInteraction(ViewGroup container, View clickView, final AdInteractionListener listener) {
        final TTNativeAd ad = this;
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, ad);
                    }
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(ad);
                }
            }
        });
    }
}

// Plain stand-in for the ad SDK, written for this project from how the project calls it; it is
// not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * An express ad whose rendered view is a plain placeholder: a TextView showing the ad's title on
 * a solid background, sized from the slot's accepted express size.
 */
public class TTNativeExpressAd {
    /** Any value other than 4, which the project treats as a download ad. */
    private static final int INTERACTION_TYPE = 2;

    private Context context;
    private final String title;
    private final float widthDp;
    private final float heightDp;
    private ExpressAdInteractionListener listener;
    private View view;

    TTNativeExpressAd(Context context, String codeId, float widthDp, float heightDp) {
        this.context = context;
        this.title = "Ad " + codeId;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** Accepted and ignored: the stand-in has a single ad, so there is nothing to rotate. */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Accepted and ignored: the placeholder offers no dislike choice. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /**
     * Every ad here reports the same fixed value, unlike the real SDK, which reports each ad's own
     * interaction type.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /** Accepted and ignored: the stand-in never downloads anything. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    /**
     * Builds the placeholder view on the main thread and posts it to onRenderSuccess. Does nothing
     * once destroy() has been called.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                float density = context.getResources().getDisplayMetrics().density;
                TextView textView = new TextView(context);
                textView.setText(title);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(Color.rgb(0x1F, 0x3A, 0x5F));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setGravity(Gravity.CENTER);
                // A size that was not given is left to wrap the text.
                if (widthDp > 0) {
                    textView.setWidth(Math.round(widthDp * density));
                }
                if (heightDp > 0) {
                    textView.setHeight(Math.round(heightDp * density));
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(v, INTERACTION_TYPE);
                        }
                    }
                });
                view = textView;
                if (listener != null) {
                    listener.onRenderSuccess(textView, widthDp, heightDp);
                }
            }
        });
    }

    /**
     * Drops the view, the listener and the context; clicks on a view still on screen report
     * nothing afterwards.
     */
    public void destroy() {
        if (view != null) {
            view.setOnClickListener(null);
            view = null;
        }
        listener = null;
        context = null;
    }
}

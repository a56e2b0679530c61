/*
 * Loads native ads for one slot code id and hands each result to a ULAdvINativeItemCallBack. Calls
 * to load are queued and run one at a time. handleAdItemQueue starts a request only when none is
 * in flight, and every listener outcome goes through rehandleAdItemQueue, which clears the busy
 * flag and starts the next request. When an ad loads, a transparent full-screen FrameLayout is
 * attached to the current activity and wrapped in a ULAdvNativeResponseDataItem for the callback.
 * The container is registered with the SDK for download and interaction events and detached when
 * the impression is reported.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvINativeItemCallBack;
import cn.norrovia.base.adv.ULAdvINativeObjectItem;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvNativeResponseDataItem;
import cn.norrovia.base.adv.ULAdvNativeViewMaker;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ULQueue;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.eclipsesource.json.JsonObject;

import java.util.List;

public class ULAdvToutiaoNativeItem implements ULAdvINativeObjectItem {

    private static final String TAG = "ULAdvToutiaoNativeItem";

    //加载广告请求队列
    public ULQueue loadAdRequestQueue = new ULQueue();
    //是否正在加载广告
    public boolean loadingAdItem = false;
    //正在加载广告的数据项
    public MyAdDataItem loadingAdDataItem = null;

    private TTAdNative ttAdNative;

    //广告位管理
    private AdSlot adSlot;
    public String advParam;
    //广告请求回调
    private TTAdNative.NativeAdListener nativeAdListener;

    public ULAdvINativeItemCallBack mCallBack;

    /**
     * Wraps the caller's JSON so that it can be queued and passed back with the result.
     */
    class MyAdDataItem {

        private JsonObject gameJson = null;

        public MyAdDataItem(JsonObject json) {
            this.gameJson = json;
        }

        public JsonObject getGameJson() {
            return gameJson;
        }

        public void setGameJson(JsonObject gameJson) {
            this.gameJson = gameJson;
        }
    }

    public ULAdvToutiaoNativeItem(Activity activity, String adParamArg, ULAdvINativeItemCallBack itemCallBack) {
        // The slot is built once and reused for every request of this item, so all loads use
        // advParam as their code id.
        this.advParam = adParamArg;
        this.mCallBack = itemCallBack;
        //创建广告位管理
        adSlot = new AdSlot.Builder()
                .setCodeId(advParam)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(2)
                .build();
        // One listener serves all requests. It relies on loadingAdDataItem still pointing at the
        // request it answers, which holds because only one load runs at a time.
        nativeAdListener = new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                String errMsg = "errorCode=" + code + ";errorMsg=" + message;
                ULLog.e(TAG, "onError:" + errMsg);
                // The error is passed on without a load-failure report, and then the next queued
                // request starts.
                itemCallBack.onGetItemFailed(loadingAdDataItem.gameJson, advParam, errMsg);
                rehandleAdItemQueue();
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Only the first ad in the list is used; an empty or null list, or a null first
                // ad, is reported as "no ad".
                if (ads != null && ads.size() > 0) {
                    TTNativeAd ad = ads.get(0);
                    if (ad != null) {
                        ULAdvNativeManager.reportNativeLoadRequestSuccess(ULAdvToutiao.NATIVE_ADVERTISER, advParam);
                        Activity showActivity;
                        // The splash activity takes priority while it is set; otherwise the game
                        // activity hosts the container.
                        if (ULSplashActivity.splashActivity == null) {
                            showActivity = NorroViaManager.getGameActivity();
                        } else {
                            showActivity = ULSplashActivity.splashActivity;
                        }
                        // Both activities can be gone by the time the ad arrives.
                        if (showActivity == null) {
                            itemCallBack.onGetItemFailed(loadingAdDataItem.gameJson, advParam, "no activity");
                            rehandleAdItemQueue();
                            return;
                        }
                        // The container is transparent and fills the activity, and it is passed as
                        // both views of the data item.
                        FrameLayout rootView = ULAdvNativeViewMaker.getViewGroup(showActivity, FrameLayout.class);
                        ViewGroup.LayoutParams params = ULAdvNativeViewMaker.getViewGroupLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        rootView.setBackgroundColor(Color.TRANSPARENT);
                        showActivity.addContentView(rootView, params);
                        ULAdvNativeResponseDataItem item = new ULAdvNativeResponseDataItem(showActivity, ad, rootView, rootView);
                        // The callback receives the item before the download and interaction
                        // listeners are bound.
                        itemCallBack.onGetItemSuccessed(loadingAdDataItem.gameJson, item, advParam);
                        //绑定下载
                        bindDownloadListener(ad, showActivity);
                        //绑定view to 交互
                        bindViewInteraction(ad, rootView);
                    } else {
                        ULAdvNativeManager.reportNativeLoadRequestFailed(ULAdvToutiao.NATIVE_ADVERTISER, advParam, "no ad");
                        itemCallBack.onGetItemFailed(loadingAdDataItem.gameJson, advParam, "no ad");
                    }
                } else {
                    ULAdvNativeManager.reportNativeLoadRequestFailed(ULAdvToutiao.NATIVE_ADVERTISER, advParam, "no ad");
                    itemCallBack.onGetItemFailed(loadingAdDataItem.gameJson, advParam, "no ad");
                }
                // Reached on every path except the no-activity return, which has already moved the
                // queue on.
                rehandleAdItemQueue();
            }
        };
        TTAdManager adManager = TTAdSdk.getAdManager();
        ttAdNative = adManager.createAdNative(activity);
    }

    /**
     * 绑定下载
     */
    private void bindDownloadListener(TTNativeAd ad, final Activity activity) {
        //必须设置 activity，用于下载
        if (ad.getInteractionType() == 4) {
            // Download handling is attached only when the ad's interaction type equals 4; other
            // ads get no download listener.
            ad.setActivityForDownloadApp(activity);
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    ULLog.i(TAG, "onIdle：");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "开始下载：");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    // Pauses and failures are shown to the user as toasts on the hosting activity;
                    // the other events are only logged.
                    ULTool.showToast(activity,"下载暂停");
                    ULLog.i(TAG, "下载暂停：" + appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    ULTool.showToast(activity,"下载失败");
                    ULLog.e(TAG, "下载失败：" + appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    ULLog.i(TAG, "下载完成：" + appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    ULLog.i(TAG, "安装完成：" + appName);
                }
            });
        }
    }

    /**
     * 绑定view to 交互
     */
    private void bindViewInteraction(TTNativeAd ad, final FrameLayout rootView) {
        // The same container is registered as both the interaction view and the clickable view.
        ad.registerViewForInteraction(rootView, rootView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                ULLog.i(TAG, "onAdClicked---" + "广告" + ad.getTitle() + "被点击");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                ULLog.i(TAG, "onAdCreativeClick----" + "广告" + ad.getTitle() + "创意按钮被点击");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // The container is taken off the activity once the SDK reports the impression, so
                // containers do not pile up there load after load.
                ULLog.i(TAG, "onAdShow---" + "广告" + ad.getTitle() + "展示");
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
            }
        });
    }

    /**
     * 处理下一个请求
     */
    private void handleAdItemQueue() {
        // Returns while a request is in flight; the pending item stays queued until
        // rehandleAdItemQueue runs from a listener callback.
        if (loadingAdItem) {
            return;
        }
        // An empty queue leaves the loader idle, with loadingAdItem false.
        MyAdDataItem item = (MyAdDataItem) loadAdRequestQueue.deQueue();
        if (item != null) {
            loadingAdItem = true;
            loadingAdDataItem = item;
            ULAdvNativeManager.reportNativeLoadRequest(ULAdvToutiao.NATIVE_ADVERTISER, advParam);
            ttAdNative.loadNativeAd(adSlot, nativeAdListener);
        }
    }

    /**
     * The busy flag is cleared before dequeuing; otherwise handleAdItemQueue would return at once
     * and the queue would stall.
     */
    private void rehandleAdItemQueue() {
        loadingAdItem = false;
        handleAdItemQueue();
    }

    @Override
    public void load(JsonObject jsonObject) {
        // For example, with three calls in a row, the first starts a request at once and the other
        // two wait, each starting as the previous answer arrives.
        loadAdRequestQueue.enQueue(new MyAdDataItem(jsonObject));
        handleAdItemQueue();
    }

    @Override
    public void onDispose() {
    }
}

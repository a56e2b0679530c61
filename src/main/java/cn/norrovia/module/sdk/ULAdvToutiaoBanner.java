/*
 * Shows a bottom-anchored express banner from TTAdSdk inside a container that the object adds to
 * the game activity. Once the main class reports init, initAdv builds the ad slot, the loader and
 * the container, then starts a preload. loadAdv requests an ad with this object as listener,
 * onNativeExpressAdLoad keeps the first ad and renders it, and onRenderSuccess places its view in
 * the container and marks the ad ready. showAdv only makes the ready container visible and
 * closeAdv hides it. Every load or render failure records its message, sets the failure state and
 * asks for a reload.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.List;

/**
 * Bottom-anchored express banner; one instance per ad unit id (arg), which also forms its
 * advKey "ULAdvToutiaoBanner_<arg>".
 */
public class ULAdvToutiaoBanner extends ULAdvObjectBase implements TTAdNative.NativeExpressAdListener{
    private static final String TAG = ULAdvToutiaoBanner.class.getSimpleName();
    /**
     * 30*1000 = 30000, the slide interval given to each loaded ad when the merged config has no
     * s_sdk_adv_toutiao_banner_refresh_time.
     */
    private static final int BANNER_DEFAULT_REFRESH_TIME = 30*1000;

    /**
     * Created by initAdv and set back to null by removeBanner. Methods that touch it check for
     * null first, except showBanner, which relies on showAdv's isInit check.
     */
    private RelativeLayout mBannerContainer;
    private boolean mHasShowBannerDownloadActive = false;
    /**
     * The ad currently rendered or rendering; each new load destroys the one it replaces.
     */
    private TTNativeExpressAd nativeExpressAd;
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Reset by each showAdv, so a click is reported to the manager at most once per show.
     */
    private boolean isAdvClicked = false;

    public ULAdvToutiaoBanner(String arg) {
        // With arg "123" the advKey is "ULAdvToutiaoBanner_123", the same key the show-event
        // handler in ULAdvToutiao builds.
        super(arg, ULAdvManager.typeExp.banner.name(), String.format("%s%s%s", ULAdvToutiaoBanner.class.getSimpleName(), "_", arg));
        this.setStatisticsAdvertiser(ULAdvToutiao.NORMAL_ADVERTISER);
    }

    /**
     * Hides the container before each request so a stale creative is not shown while the new one
     * loads; this needs initAdv to have created the container and the slot first, and a retry that
     * comes after removeBanner requests nothing.
     */
    @Override
    protected void loadAdv() {
        if (mBannerContainer == null) return;
        mBannerContainer.setVisibility(View.GONE);
        adNative.loadBannerExpressAd(adSlot, this);
    }

    @Override
    public String getMainClassName() {
        return ULAdvToutiao.class.getSimpleName();
    }

    @Override
    public void closeAdv(JsonValue jsonValue) {
        // hideBanner checks isOpened, so it must run before setOpened(false); in the other order
        // the container would stay visible.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "closeAdv", getArg()));
        hideBanner();
        this.setOpened(false);
        ULAdvManager.onAdvObjectLifeCycleClose(this.getAdvKey(), getShowData());
        ULAdvManager.responseCloseAdvResult(jsonValue, 1, "关闭广告");
    }

    @Override
    public void onInitModule() {
        
    }

    @Override
    public void onDisposeModule() {
        // destroy() runs before removeBanner, which clears nativeExpressAd and runs in place when
        // called on the UI thread.
        if (nativeExpressAd != null){
            nativeExpressAd.destroy();
        }
        removeBanner();
    }

    @Override
    public String onJsonAPI(String data) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject data) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String data) {
        return null;
    }

    private void hideBanner() {
        if (mBannerContainer == null) return;
        // Does nothing unless the banner is opened, so closing an unopened banner leaves its
        // visibility as it is.
        if (!isOpened())return;
        mBannerContainer.setVisibility(View.GONE);
    }

    private void removeBanner() {
        NorroViaManager.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeExpressAd != null){
                    nativeExpressAd = null;
                }
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer.removeAllViewsInLayout();
                    ViewGroup vg = (ViewGroup) mBannerContainer.getParent();
                    if (vg != null) { vg.removeView(mBannerContainer); }
                    mBannerContainer = null;
                }
                // The next initAdv makes a new container and slot.
                isInit = false;
            }
        });
    }

    @Override
    protected void receiveSetVersion() {
        // A version change goes through initAdv, which returns at once if already initialized.
        this.initAdv();
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    protected void initAdv(){
        final Activity activity = NorroViaManager.getGameActivity();
        if (activity == null)return;
        if(!initState)return;
        if (isInit)return;
        // Set before any work, so a second call (receiveSetVersion and receiveInitState both reach
        // here) returns at once.
        isInit = true;

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        // The width is given in density-independent units: 1080 px at density 3.0 gives 360. In
        // landscape the screen height is used instead, and the height requested is always 60.
        float expressWidth = ULTool.getScreenWidth(activity)/activity.getResources().getDisplayMetrics().density;
        if(ULTool.isLandscape(NorroViaManager.getGameActivity())){//横屏
            expressWidth = ULTool.getScreenHeight(activity)/activity.getResources().getDisplayMetrics().density;
        }
        adSlot = new AdSlot.Builder()
                .setCodeId(getArg())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, 60)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        adNative = TTAdSdk.getAdManager().createAdNative(activity);

        mBannerContainer = new RelativeLayout(activity);
        // The container spans the full width at the bottom of the content view; the ad view itself
        // is centered inside it once rendered.
        RelativeLayout.LayoutParams b_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        b_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        b_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 设置广告展示区域的位置和大小
        activity.addContentView(mBannerContainer, b_layoutParams);
        // Starts fetching right after the container exists, so an ad can be ready before the first
        // showAdv; the dislike callback uses the same call to get a replacement.
        preLoadAdv();
    }

    @Override
    public void receiveInitState(boolean initState) {
        // The flag is stored even when false, which makes initAdv return early until a later true
        // arrives.
        this.initState = initState;
        if (this.initState) {
            this.initAdv();
        }
    }

    @Override
    public void showAdv(JsonObject jsonObject){
        // isInit is false before initAdv gets past its guards and again after removeBanner, so
        // both cases skip the ad with the same message.
        if (!isInit){
            ULLog.e(TAG, "sdk初始化失败或未初始化");
            dispatchFailMsgToMc("eventShowToutiaoAdvCallBack", "sdk初始化失败或未初始化");
            advSkip(jsonObject, "adv not init");
            return;
        }
        // Going by the messages used, 2 means a request is still in progress and 3 means the last
        // load or render failed. Either way the caller is told to skip, and for 3 the reason given
        // is onLoadFailMsg.
        if (preLoadState == 2) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowToutiaoAdvCallBack", "adv is loading");
            advSkip(jsonObject, "adv is loading");
            return;
        }

        if (preLoadState == 3) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowToutiaoAdvCallBack", onLoadFailMsg);
            advSkip(jsonObject, onLoadFailMsg);
            return;
        }

        // Stored before showBanner because the lifecycle calls there, and the later click and
        // close reports, read it back.
        this.setShowData(jsonObject);
        this.isAdvClicked = false;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        showBanner();
    }

    private void showBanner(){
        // Keeps the banner drawn above views added to the activity after the container.
        mBannerContainer.bringToFront();
        mBannerContainer.setVisibility(View.VISIBLE);
        // Marked opened before the lifecycle reports, so from here on hideBanner and closeAdv
        // treat the banner as showing.
        this.setOpened(true);
        ULAdvManager.onAdvObjectLifeCycleShow(this.getAdvKey(), "展示广告成功", getShowData());
        ULAdvManager.onAdvObjectLifeCycleSuccess(this.getAdvKey(), "展示广告成功", null, getShowData());
    }

    @Override
    public void onError(int code, String message) {
        String msg = "errCode=" + code + ";errMsg=" + message;
        ULLog.e(TAG, "onError:" + msg);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdFailed", getArg(), msg));
        // Kept so that a later showAdv in state 3 can report this reason.
        onLoadFailMsg = msg;
        setPreLoadState(3);//广告加载失败
        ULAdvManager.onAdvObjectLifeCycleRequestFailed(this.getAdvKey(), onLoadFailMsg);
        //重新请求广告
        hideBanner();
        // Retries later; the retry timing is left to reLoadAdv.
        reLoadAdv();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list is handled like a request error: failure state, failure report,
        // hide and reload.
        if (ads == null || ads.size() == 0) {
            String message = "no ad";
            ULLog.e(TAG, "onNativeExpressAdLoad:" + message);
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onNativeExpressAdLoad", getArg(), message));
            onLoadFailMsg = message;
            setPreLoadState(3);//广告加载失败
            ULAdvManager.onAdvObjectLifeCycleRequestFailed(this.getAdvKey(), onLoadFailMsg);
            hideBanner();
            reLoadAdv();
            return;
        }
        ULAdvManager.onAdvObjectLifeCycleRequestSuccess(this.getAdvKey());
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onNativeExpressAdLoad", getArg()));
        // Only the first ad is used, since the slot asks for a count of 1; the one it replaces is
        // destroyed.
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
        }
        nativeExpressAd = ads.get(0);
        // Read on every load, so a config change applies from the next ad onward.
        final int refreshTime = ULTool.getMergeJsonConfigInt("s_sdk_adv_toutiao_banner_refresh_time", BANNER_DEFAULT_REFRESH_TIME);
        nativeExpressAd.setSlideIntervalTime(refreshTime);
        nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ULLog.i(TAG, "onAdClicked");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdClick", getArg()));
                if (!isAdvClicked){
                    isAdvClicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdShow", getArg()));
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // A render failure also adds to the manager's fail count for this key, which
                // request errors do not.
                String msg = "code=" + i + ";msg:" + s;
                ULLog.i(TAG, "onRenderFail:" + msg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onRenderFail", getArg(), msg));
                onLoadFailMsg = msg;
                setPreLoadState(3);//广告加载失败
                //记录播放失败次
                ULAdvManager.addAdvFailCount(getAdvKey());
                reLoadAdv();
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                ULLog.i(TAG, "onRenderSuccess");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onRenderSuccess", getArg()));
                // The container is gone if removeBanner ran while this ad loaded.
                if (mBannerContainer == null) return;
                // The ready state is set here, after rendering, rather than when the ad list
                // arrives.
                setPreLoadState(1);//广告请求成功
                // Clears the previous creative so the container holds one ad view at a time.
                mBannerContainer.removeAllViews();

                RelativeLayout.LayoutParams b_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                b_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                b_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBannerContainer.addView(view, b_layoutParams);
            }
        });
        nativeExpressAd.setDislikeCallback(NorroViaManager.getGameActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                ULLog.i(TAG, "onSelected:"+i+"; "+ s);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onSelected", getArg()));
                // A dislike removes the ad view, marks the banner closed and asks for a
                // replacement before reporting the close.
                if (null != mBannerContainer) {
                    mBannerContainer.removeAllViews();
                }
                setOpened(false);
                preLoadAdv();
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }
            @Override
            public void onShow() {
                ULLog.i(TAG, "onShow");
            }
            @Override
            public void onCancel() {
                ULLog.i(TAG, "onCancel");
            }
        });
        // 下载类广告
        if (nativeExpressAd.getInteractionType() == 4) {
            nativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    ULLog.i(TAG, "onIdle");
                }
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadActive");
                    if (!mHasShowBannerDownloadActive) {
                        mHasShowBannerDownloadActive = true;
                    }
                }
                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadPaused");
                    ULTool.showToast(NorroViaManager.getGameActivity(), "下载暂停，点击图片继续");
                    mHasShowBannerDownloadActive = false;
                }
                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadFailed");
                    ULTool.showToast(NorroViaManager.getGameActivity(), "下载失败，点击图片重新下载");
                }
                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadFinished");
                }
                @Override
                public void onInstalled(String fileName, String appName) {
                    ULLog.i(TAG, "onInstalled");
                }
            });
        }
        // Called last, after every listener is set, so the render callbacks find them in place.
        nativeExpressAd.render();
    }
}

/*
 * Shows a Toutiao native ad as a full-screen splash over ULSplashActivity's activity.
 * Initialization registers a provider with the shared native manager that builds
 * ULAdvToutiaoNativeItem objects for this arg. showAdv asks the manager for an item while a
 * 3-second timer races the load callbacks, and whichever first wins the synchronized stopTimer
 * decides whether the ad is shown or skipped. A shown ad gets an inflated layout filled with its
 * image, title and description and a 5-second countdown on ScheduledManager, which ends in
 * ULSplashActivity.calcCanJump(true); the skip button cancels the countdown and dismisses after
 * 200 ms.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvINativeItemCallBack;
import cn.norrovia.base.adv.ULAdvINativeItemProvider;
import cn.norrovia.base.adv.ULAdvINativeObjectItem;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvNativeResponseDataItem;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.schedule.Job;
import cn.norrovia.utils.timer.schedule.ScheduledManager;
import cn.norrovia.utils.timer.trigger.SimpleTrigger;
import cn.norrovia.utils.timer.trigger.Trigger;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.eclipsesource.json.JsonObject;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ULAdvToutiaoNativeSplash extends ULAdvToutiaoNativeBase {
    private static final String TAG = "ULAdvToutiaoNativeSplash";

    private ULAdvNativeManager nativeManager;
    private Timer splashRequestTimer;
    private TimerTask timerTask;
    private TextView textView;
    /**
     * Seconds left on the countdown shown in ul_native_time_text. It starts at 5, drops by one
     * each second and is reset to 5 on reaching 0, so a later showing counts from 5 again.
     */
    private int timeName = 5;

    public ULAdvToutiaoNativeSplash(String arg) {
        // The key combines the class name and arg, e.g. arg "123" gives
        // "ULAdvToutiaoNativeSplash_123", and the type is the splash enum name.
        super(arg, ULAdvManager.typeExp.splash.name(), String.format("%s%s%s",
                ULAdvToutiaoNativeSplash.class.getSimpleName(), "_", arg));
    }

    @Override
    public void receiveInitState(boolean initState) {
        // Stored before initAdv runs so showAdv can check it. A false state leaves no provider
        // bound, and showAdv then reports a skip.
        this.initState = initState;
        if (initState) {
            initAdv();
        }
    }

    @Override
    protected void initAdv() {
        setPreLoadState(1);
        nativeManager = ULAdvToutiao.getNativeManager();
        // A provider is bound only when none exists for this arg, so repeated init keeps the one
        // already registered with the shared manager.
        if (nativeManager.getProviderByParam(getArg()) == null) {
            nativeManager.bindNativeObjectItem(getArg(), new ULAdvINativeItemProvider() {
                @Override
                public ULAdvINativeObjectItem getItem(Activity activity, String arg, ULAdvINativeItemCallBack callBack) {
                    return new ULAdvToutiaoNativeItem(activity, arg, callBack);
                }
            });
        }
    }

    @Override
    public void showAdv(final JsonObject showData) {
        // Without the host activity nothing can be inflated, so this returns without any lifecycle
        // callback, unlike the init-failure branch below.
        if (ULSplashActivity.splashActivity == null) {
            ULLog.e(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }

        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", showData);
            return;
        }

        // Started before the request so that a request that never answers still ends in a skip
        // after 3 seconds.
        startSplashRequestTimer(showData);

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                .getRecordFormat(TAG, "showAdv", getArg()));
        nativeManager.getAdvItem(ULSplashActivity.splashActivity, getArg(), showData, new ULAdvNativeManager.ULAdvINativeCallBack() {
            @Override
            public void onLoadSuccess(JsonObject showData, String advArgs, ULAdvNativeResponseDataItem responseDataItem) {
                ULLog.i(TAG, "onLoadSuccess:" + advArgs);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                        .getRecordFormat(TAG, "showAdv","onLoadSuccess",  getArg()));

                // If the activity was released meanwhile, this returns without touching the timer,
                // so the pending timeout still reports the skip.
                if (ULSplashActivity.splashActivity == null) {
                    return;
                }

                // stopTimer is true only while the 3-second timeout has not fired yet; a late load
                // result after a timeout skip is ignored here instead of showing or skipping
                // twice.
                if (stopTimer()){
                    ULLog.d(TAG, "定时任务内有回调，取消定时");
                    // Marked opened before rendering; the skip button later sets it back to false.
                    setOpened(true);
                    showSplashView(ULSplashActivity.splashActivity, responseDataItem, showData);
                }
            }

            @Override
            public void onLoadFailed(JsonObject showData, String advArgs, String msg) {
                ULLog.e(TAG, "onLoadFailed:" + msg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                        .getRecordFormat(TAG, "showAdv", "onLoadFailed", getArg(),msg));
                if (ULSplashActivity.splashActivity == null) {
                    return;
                }

                // The load error message is reported as a skip only if the timeout has not already
                // reported one.
                if (stopTimer()){
                    ULLog.d(TAG, "定时任务内有回调，取消定时");
                    ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), msg, showData);
                }
            }

        });
    }



    // Skips the splash ad if no load callback arrives within 3 seconds
    private void startSplashRequestTimer(final JsonObject showData){
        ULLog.i(TAG, "startSplashRequestTimer: 启动一个定时");
        splashRequestTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ULLog.i(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                // Cancelled before posting to the UI thread so a load callback racing the timeout
                // finds the timer stopped and does not also report, and the other way round.
                if (!stopTimer()) {
                    return;
                }
                // The skip is posted to the main thread, as the splash activity may already be
                // released.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "request time is too lang", showData);
                    }
                });
            }
        };

        // The first run comes after 3000 ms. That run stops the timer through stopTimer, so the 1
        // ms repeat period does not produce repeated skips.
        splashRequestTimer.schedule(timerTask, 3000,1);
    }

    /**
     * Cancels and clears the timer and task; true only for the first caller, the timeout or a load
     * callback, while the timeout is still pending.
     */
    private synchronized boolean stopTimer(){
        // Null means the other side has already stopped the timer, or it was never started.
        if (splashRequestTimer == null) return false;
        splashRequestTimer.cancel();
        timerTask.cancel();
        splashRequestTimer = null;
        timerTask = null;
        return true;
    }

    private void showSplashView(Activity activity, final ULAdvNativeResponseDataItem responseDataItem, final JsonObject showData) {
        // The cast relies on the item built by the Toutiao provider holding a TTNativeAd as its
        // response.
        final TTNativeAd response = (TTNativeAd) responseDataItem.getResponse();
        String layoutName = "ul_native_splash_layout_portrait";
        JsonObject copObject = ULTool.getMergeJsonObjectByCopAndConfig();
        // The merged config's "screen_orientation" picks the layout. "landscape" gives the
        // landscape layout; any other value, or a missing key read as "", keeps portrait.
        if ("landscape".equals(ULTool.GetJsonVal(copObject, "screen_orientation", ""))) {
            layoutName = "ul_native_splash_layout_landscape";
        }

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inflated with no parent and then added on top of the existing content with MATCH_PARENT
        // params, so it covers the whole activity.
        View splashLayout = layoutInflater.inflate(CPResourceUtil.getLayoutId(activity, layoutName), null);
        activity.addContentView(splashLayout, layoutParams);
        textView = activity.findViewById(CPResourceUtil.getId(activity, "ul_native_time_text"));
        // Shows "5s" at once. setTimeName then ticks every second: 4s after 1 s, down to 0s after
        // 5 s, when it dismisses.
        textView.setText("5s");
        setTimeName();
        TextView textTv = activity.findViewById(CPResourceUtil.getId(activity, "ul_native_skip_text"));
        textTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the countdown first keeps it from calling dismissal too; the skip
                // then goes through the 200 ms delayed path.
                ScheduledManager.getInstance().cancel("setTimeName");
                onNativeSplashAdDismissedDelay();
            }
        });
        RelativeLayout parentContent = ULSplashActivity.splashActivity.findViewById(CPResourceUtil.getId(ULSplashActivity.splashActivity, "ul_native_content_layout"));
        // The content container in the splash activity is made visible so the image, title and
        // description can appear.
        parentContent.setVisibility(View.VISIBLE);
        ImageView ivDesc = ULSplashActivity.splashActivity.findViewById(CPResourceUtil.getId(ULSplashActivity.splashActivity, "ul_native_logo_image"));
        Glide.with(activity).load(getUrl(response)).into(ivDesc);
        ((TextView) activity.findViewById(CPResourceUtil.getId(activity, "ul_native_title")))
                .setText(getTitle(response));
        ((TextView) activity.findViewById(CPResourceUtil.getId(activity, "ul_native_desc")))
                .setText(getDesc(response));
        // Tells ULSplashActivity that a splash is now on screen.
        ULSplashActivity.setSplashShown(true);

        // Built once and shared by the click and show callbacks. adSource is always empty here.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.set("title", getTitle(response));
        jsonObject.set("desc", getDesc(response));
        jsonObject.set("url", getUrl(response));
        jsonObject.set("targetTitle", getTargetTitle(response));
        jsonObject.set("adSource", "");

        splashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click to the response item, then reports a click result of 1 and
                // the click lifecycle event with the same payload.
                responseDataItem.onClick();
                ULAdvManager.responseClickNativeAdvResult(showData, 1, "点击成功");
                ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击", jsonObject, showData);
            }
        });

        // With isModuleCheck true, the open/show/success reports are replaced by a single dispatch
        // of the payload under eventShowToutiaoAdvCallBack.
        boolean check = ULTool.GetJsonValBoolean(showData, "isModuleCheck", false);
        if (!check) {
            ULAdvManager.responseOpenNativeAdvResult(showData, getAdvType(),
                    1, "加载原生广告数据成功", jsonObject);
            ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", showData);
            ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", jsonObject, getShowData());
        } else {
            dispatchFailMsgToMc("eventShowToutiaoAdvCallBack", jsonObject.toString());
        }
    }

    private void setTimeName(){
        // Cancelling by name before scheduling keeps at most one pending tick named "setTimeName".
        ScheduledManager.getInstance().cancel("setTimeName");
        SimpleTrigger trigger = new SimpleTrigger("setTimeName", new Date(System.currentTimeMillis() + 1000), new Job() {
            @Override
            public void execute(Trigger trigger) {
                // The tick is posted to the main looper because it updates the TextView and may
                // trigger dismissal.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: 5→4 after the first tick, and so on; at 0 the else branch runs
                        // instead of scheduling another tick.
                        timeName = timeName -1;
                        textView.setText(timeName + "s");
                        if (timeName > 0) {
                            setTimeName();
                        } else {
                            timeName = 5;
                            // While the splash activity is paused, the countdown ends without
                            // dismissing, but timeName is still reset to 5.
                            if(!ULSplashActivity.isPaused()){
                                onNativeSplashAdDismissed();
                            }
                        }
                    }
                });
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }

    public void onNativeSplashAdDismissed() {
        // Reached from the end of the countdown and from the delayed skip; it passes true to
        // ULSplashActivity.calcCanJump.
        ULSplashActivity.calcCanJump(true);
    }

    private void onNativeSplashAdDismissedDelay() {
        // Clears the opened flag set when the view was shown, before the dismissal runs.
        setOpened(false);
        ScheduledManager.getInstance().cancel("onNativeSplashAdDismissedDelay");
        // The name-based cancel above means repeated taps within 200 ms leave a single pending
        // dismissal.
        SimpleTrigger trigger = new SimpleTrigger("onNativeSplashAdDismissedDelay", new Date(System.currentTimeMillis() + 200), new Job() {
            @Override
            public void execute(Trigger trigger) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onNativeSplashAdDismissed();
                    }
                });
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }

    /**
     * Empty body: this class takes no action on module disposal, or in the two notifications
     * below.
     */
    @Override
    public void onDisposeModule() {
    }

    @Override
    protected void receiveSetVersion() {

    }

    @Override
    protected void receiveMainActivityCreate() {

    }
}

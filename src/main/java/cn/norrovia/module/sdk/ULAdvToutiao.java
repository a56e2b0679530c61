/*
 * Registers the show-event handlers for each ad type, initializes TTAdSdk from the app config, and
 * tells the ad objects grouped under this class's simple name that initialization is done.
 * onInitModule runs these steps in a fixed order: listeners first, then a fresh shared native
 * manager, then SDK init. Each show event is routed to an ad object by a key built from a type
 * name and the event's "param" value. That object's showAdv then does the display.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

public class ULAdvToutiao extends ULAdvBase {
    private static final String TAG = "ULAdvToutiao";
    public static final String NORMAL_ADVERTISER = "ULToutiaoAdv";
    public static final String NATIVE_ADVERTISER = "ULToutiaoNativeAdv";
    public static final String NATIVE_FAKE_ADVERTISER = "ULToutiaoNativeFakeAdv";
    /**
     * Shared by all instances and replaced with a new manager on every onInitModule, so
     * getNativeManager returns null until then.
     */
    private static ULAdvNativeManager nativeManager;

    @Override
    public void addListener() {
        // Each name yields an event "eventShowToutiao<type>Adv" and an ad key prefix
        // "ULAdvToutiao<type>_". For example, "Banner" with param "123" looks up
        // "ULAdvToutiaoBanner_123", which is the advKey a ULAdvToutiaoBanner built with arg "123"
        // gets.
        String[] advTypes = {
                "Inter","Video","Banner","InterVideo",
                "NativeInter","NativeBanner","NativeEmbed",
                "NativeFakeInter","NativeFakeBanner","NativeFakeEmbed"
        };
        for (final String advTyp : advTypes) {
            ULEventDispatcher.getInstance().addEventListener("eventShowToutiao" + advTyp +"Adv", -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent e) {
                    // Keeps any other listener on the same event from also handling it.
                    e.stopImmediatePropagation();
                    JsonObject jsonObject = (JsonObject) e.data;
                    // A missing param gives "", so the key ends in "_" and can match only an ad
                    // object registered with an empty arg.
                    String advArg = ULTool.GetJsonVal(jsonObject, "param", "");

                    ULAdvObjectBase adv = ULAdvManager.getAdvObjectByAdvKey(ULAdvToutiao.class.getSimpleName() + advTyp +"_" + advArg);
                    // When no object is registered for the key, a toast is shown and nothing is
                    // displayed.
                    if (adv == null){
                        ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用");
                        return;
                    }
                    adv.showAdv(jsonObject);
                }
            });
        }
    }

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");
        this.addListener();
        // Runs before initSdk, so the manager already exists when initSdk notifies the ad objects.
        bindNativeManager();
        initSdk();
        ULLog.i(TAG,"initModuleAdv----当前sdk版本号为："+ TTAdSdk.getAdManager().getSDKVersion());
    }

    @Override
    public void onDisposeModule() {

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

    private void initSdk(){
        // Missing config values give an empty app id and app name. Multi-process support is on
        // only when the value is exactly "1".
        String toutiaoAppId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_toutiao_appid", "");
        String appName = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "app_name", "");
        String supportMultiProcess = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_toutiao_support_multi_process", "0");
        //不令用户的设备id、AndroidID、wifi Mac 地址，gps信息上传给平台
        int forbidLoadingUserInfo = ULTool.getMergeJsonConfigInt("i_sdk_adv_toutiao_forbid_user_info", 1);

        // Stays null unless the merged config value is 1, which is the default. In that case every
        // query overridden here answers false.
        TTCustomController customController = null;
        if (forbidLoadingUserInfo == 1){
            customController = new TTCustomController() {
                @Override
                public boolean isCanUseWifiState() {
                    return false;
                }
                @Override
                public boolean alist() {
                    return false;
                }
                @Override
                public boolean isCanUsePhoneState() {
                    return false;
                }
                @Override
                public boolean isCanUseLocation() {
                    return false;
                }
            };
        }

        TTAdSdk.init(ULApplication.getMApplication(),
                new TTAdConfig.Builder()
                        .appId(toutiaoAppId)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                        .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                        .supportMultiProcess("1".equals(supportMultiProcess)) //是否支持多进程
                        .customController(customController)
                        .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        ULLog.i(TAG, "init sdk:success");
                    }
                    @Override
                    public void fail(int code, String msg) {
                        ULLog.e(TAG, String.format("init sdk:fail:code=%d;errorMsg=%s", code, msg));
                    }
                });
        // Ad objects are told the main class is ready right after init is requested; the callbacks
        // above only log the outcome.
        notifyInitState(true);
    }

    @Override
    public void notifyInitState(boolean isOK) {
        // Ad objects are grouped by main class name, and ULAdvToutiaoBanner's getMainClassName
        // returns this class's simple name, so its instances are in this list. With no list there
        // are no objects and nothing happens.
        ArrayList<ULAdvObjectBase> advs = ULAdvManager.mainName_2_advObjectList.get(ULAdvToutiao.class.getSimpleName());
        if (advs == null) return;
        for (ULAdvObjectBase adv : advs) {
            adv.receiveMainClassInitState(isOK);
        }
    }

    private void bindNativeManager(){
        nativeManager = new ULAdvNativeManager();
    }

    public static ULAdvNativeManager getNativeManager() {
        return nativeManager;
    }
}

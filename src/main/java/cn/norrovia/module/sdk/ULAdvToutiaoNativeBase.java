/*
 * Drives native ads from the bytedance open ad SDK for one slot parameter (arg) through the shared
 * native manager. initAdv is reached from receiveInitState or receiveSetVersion; it fetches the
 * manager and registers a provider that builds ULAdvToutiaoNativeItem loaders for the slot.
 * showAdv then asks the manager for a loaded item and turns the TTNativeAd into a
 * title/desc/url/targetTitle/adSource JSON, which it reports through the ULAdvManager lifecycle
 * calls. clickNativeAdv and closeNativeAdv look up the bound response by advId and report the
 * click or close. The tag given to showAdv for each advId is kept so that a later click without a
 * tag can carry it.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvINativeItemCallBack;
import cn.norrovia.base.adv.ULAdvINativeItemProvider;
import cn.norrovia.base.adv.ULAdvINativeObjectItem;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvNativeObjectBase;
import cn.norrovia.base.adv.ULAdvNativeResponseDataItem;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.List;

public class ULAdvToutiaoNativeBase extends ULAdvNativeObjectBase {

    private final static String TAG = "ULAdvToutiaoNativeBase";
    /**
     * Fallbacks used by getTargetTitle, getTitle and getDesc when the SDK returns null or an empty
     * string.
     */
    private static final String DEFAULT_TARGET_TITLE = "查看广告";
    private static final String DEFAULT_TITLE = "广告";
    private static final String DEFAULT_DESC = "哇!这个实在太棒啦!";

    /**
     * Assigned only in initAdv after its guards pass and null before that; close and click assume
     * initAdv has run, and onDisposeModule checks for null.
     */
    private ULAdvNativeManager nativeManager;

    /**
     * Maps advId to the tag last passed to showAdv for it; a later show with the same advId
     * overwrites the entry, and entries are never removed.
     */
    private HashMap<String, String> tagMap = new HashMap<>();

    public ULAdvToutiaoNativeBase(String arg, String type, String key) {
        super(arg, type, key);
        setStatisticsAdvertiser(ULAdvToutiao.NATIVE_ADVERTISER);
    }

    @Override
    protected void closeNativeAdv(JsonValue paramMap) {
        // The show and open flags are cleared before the lookup, so they reset even when no
        // response is bound to advId.
        setNativeShowState(false);
        setOpened(false);
        String advId = ULTool.GetJsonVal(paramMap.asObject(), "advId", "");

        // When nothing is bound to advId, the close is still reported, with an empty title.
        ULAdvNativeResponseDataItem itemTmp = nativeManager.pollBindResponse(advId);

        JsonObject jsonObject = new JsonObject();
        if (itemTmp == null) {
            jsonObject.set("title", "");
        } else {
            TTNativeAd response = (TTNativeAd) itemTmp.getResponse();
            jsonObject.set("title", getTitle(response));
        }
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), jsonObject, getShowData());
    }


    @Override
    protected void clickNativeAdv(JsonValue paramMap) {
        JsonObject jsonObject = paramMap.asObject();
        String advId = ULTool.GetJsonVal(jsonObject, "advId", "");
        //取tag
        if ("".equals(ULTool.GetJsonVal(jsonObject, "tag", ""))) {
            if (ULTool.isInteger(advId)) {
                String tag = tagMap.get(advId);
                jsonObject.add("tag", tag != null ? tag : "");
            }
        }
        // A click for an advId with no bound response is ignored. Otherwise the click goes to the
        // item and is reported with the ad title, and then the response is unbound and the in-use
        // entry for advId is polled.
        ULAdvNativeResponseDataItem itemTmp = nativeManager.pollBindResponse(advId);
        if (itemTmp != null) {
            itemTmp.onClick();
            TTNativeAd response = (TTNativeAd) itemTmp.getResponse();
            ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击", new JsonObject().set("title", getTitle(response)), jsonObject);
            nativeManager.unBindResponseAll(itemTmp);
            nativeManager.pollUsingItem(advId);
        }
    }

    @Override
    protected void initAdv() {
        // Initialisation needs a game activity and a true initState, and must not have run yet.
        // After the first success, the isInit flag turns the repeated calls from receiveInitState
        // and receiveSetVersion into no-ops.
        if (NorroViaManager.getGameActivity() == null) {
            return;
        }
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getAdvType(), getArg()));
        setPreLoadState(1);
        nativeManager = ULAdvToutiao.getNativeManager();
        // A provider is registered only once per arg, so instances that share an arg, such as an
        // embed and an inter slot, reuse the first provider. Each provider call creates a fresh
        // ULAdvToutiaoNativeItem loader.
        ULAdvINativeItemProvider itemProvider = nativeManager.getProviderByParam(getArg());
        if (itemProvider == null) {
            nativeManager.bindNativeObjectItem(getArg(), new ULAdvINativeItemProvider() {
                @Override
                public ULAdvINativeObjectItem getItem(Activity activity, String adParam, ULAdvINativeItemCallBack itemCallBack) {
                    return new ULAdvToutiaoNativeItem(activity, adParam, itemCallBack);
                }
            });
        }
    }

    @Override
    protected void loadAdv() {
    }

    @Override
    public void closeAdv(JsonValue paramMap) {

    }

    @Override
    public void onInitModule() {
    }

    @Override
    public void receiveInitState(boolean initState) {
        // The flag is stored even when false, so a later receiveSetVersion still sees it and
        // initAdv returns early.
        this.initState = initState;
        if (initState) {
            initAdv();
        }
    }

    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    @Override
    public String onJsonAPI(String jsonObjStr) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonObjStr) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonObjectInput) {
        return null;
    }

    @Override
    public String getMainClassName() {
        return ULAdvToutiao.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject paramMap) {
        // Before initAdv completes, the show fails at once: the message goes to the callback event
        // and to advSkip, and no tag or show data is stored.
        if (!isInit) {
            ULLog.e(TAG, "初始化还未完成,无法展示广告");
            String failMsg = "初始化还未完成,无法展示广告";
            dispatchFailMsgToMc("eventShowToutiaoAdvCallBack", failMsg);
            advSkip(paramMap, failMsg);
            return;
        }
        String advId = ULTool.GetJsonVal(paramMap, "advId", "");
        String tag = ULTool.GetJsonVal(paramMap, "tag", "");

        // Stored before the load so that clickNativeAdv can recover the tag even if the click JSON
        // omits it.
        tagMap.put(advId, tag);
        setShowData(paramMap);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getAdvType(), getArg()));

        final Activity activity = NorroViaManager.getGameActivity();
        // The manager hands the request JSON back as jsonObject in both callbacks, and on success
        // also passes the loaded response item.
        nativeManager.getAdvItem(activity, getArg(), paramMap,
                new ULAdvNativeManager.ULAdvINativeCallBack() {
                    @Override
                    public void onLoadSuccess(JsonObject jsonObject, String param, ULAdvNativeResponseDataItem itemTmp) {
                        ULLog.i(TAG, "onLoadSuccess:" + param);
                        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onLoadSuccess", getAdvType(), param));
                        // Within one success the ad is marked opened, reported as shown and as
                        // succeeded, then marked closed and reported closed. The lifecycle events
                        // therefore fire in the order show, success, close.
                        setOpened(true);
                        setNativeShowState(true);
                        TTNativeAd response = (TTNativeAd) itemTmp.getResponse();
                        //渲染成功，开始展示
                        JsonObject dataJsonObject = new JsonObject();
                        dataJsonObject.set("title", getTitle(response));
                        dataJsonObject.set("desc", getDesc(response));
                        dataJsonObject.set("url", getUrl(response));
                        dataJsonObject.set("targetTitle", getTargetTitle(response));
                        dataJsonObject.set("adSource", getAdSource(response));
                        setNativeData(dataJsonObject);
                        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", jsonObject);
                        ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", dataJsonObject, getShowData());
                        setOpened(false);
                        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), dataJsonObject, jsonObject);
                        // When the request sets isModuleCheck, the data JSON is sent as a string
                        // on the eventShowToutiaoAdvCallBack event. Otherwise it goes out in the
                        // open-native result with code 1.
                        if (ULTool.GetJsonValBoolean(jsonObject, "isModuleCheck", false)) {
                            String json = dataJsonObject.toString();
                            dispatchFailMsgToMc("eventShowToutiaoAdvCallBack", json);
                        } else {
                            ULAdvManager.responseOpenNativeAdvResult(jsonObject, getAdvType(), 1, "加载原生广告数据成功", dataJsonObject);
                        }
                    }

                    @Override
                    public void onLoadFailed(JsonObject jsonObject, String param, final String errMsg) {
                        ULLog.e(TAG, "onLoadFailed: param = " + param + "; errMsg = " + errMsg);
                        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onLoadFailed", getAdvType(), param, errMsg));
                        // A failed load is reported only as a skip; the open and show flags are
                        // left unchanged.
                        ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), errMsg, jsonObject);
                    }
                });
    }

    /**
     * Expects a non-null response; a null source becomes an empty string.
     */
    private String getAdSource(TTNativeAd response) {
        String adSource = response.getSource();
        if (adSource != null) {
            return adSource;
        }
        return "";
    }


    /**
     * Prefers a valid icon URL. It falls back to the first entry of the image list when the icon
     * is missing or invalid or has an empty URL. A null response, or no usable image, yields an
     * empty string; for example, an invalid icon plus one valid image returns that image's URL.
     */
    protected String getUrl(TTNativeAd response) {
        if (response == null) {
            return "";
        }
        String url = "";
        TTImage icon = response.getIcon();
        if (icon != null && icon.isValid()) {
            url = icon.getImageUrl();
        }
        if (url == null || "".equals(url)) {
            List<TTImage> imageList = response.getImageList();
            if (imageList != null && imageList.size() > 0) {
                TTImage image = imageList.get(0);
                if (image != null && image.isValid()) {
                    url = image.getImageUrl();
                }
            }
        }
        if (url != null) {
            return url;
        }
        return "";
    }

    /**
     * 获取按钮文本
     */
    protected String getTargetTitle(TTNativeAd response) {
        String targetTitle = response.getButtonText();
        if (targetTitle == null || "".equals(targetTitle)) {
            targetTitle = DEFAULT_TARGET_TITLE;
        }
        return targetTitle;
    }

    /**
     * 获取标题
     */
    protected String getTitle(TTNativeAd response) {
        String title = response.getTitle();
        if (title == null || "".equals(title)) {
            title = DEFAULT_TITLE;
        }
        return title;
    }

    /**
     * 获取描述
     */
    protected String getDesc(TTNativeAd response) {
        String description = response.getDescription();
        if (description == null || "".equals(description)) {
            description = DEFAULT_DESC;
        }
        return description;

    }

    @Override
    public void onDisposeModule() {
        // nativeManager is null when initAdv never passed its guards, and then nothing is
        // disposed; otherwise the loader bound to this arg is disposed.
        if (nativeManager != null) {
            ULAdvINativeObjectItem advItem = nativeManager.getObjectItemByParam(getArg());

            if (advItem != null) {
                advItem.onDispose();
            }
        }
    }
}

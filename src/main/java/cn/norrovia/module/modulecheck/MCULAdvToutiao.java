/*
 * Gives MCULAdvBase the fixed details of one ad module: its own tag, the name of the module's main
 * class, a callback event name, a display description, the show-event key and the ad types it
 * offers. initData hands the base an ordered array of display labels along with a map from each
 * label to its type key.
 */
package cn.norrovia.module.modulecheck;

import cn.norrovia.module.sdk.ULAdvToutiao;

import java.util.HashMap;

public class MCULAdvToutiao extends MCULAdvBase {

    @Override
    public String getTAG() {
        // Uses the runtime class, so a subclass reports its own name.
        return this.getClass().getSimpleName();
    }

    @Override
    public String getMainClassName() {
        return ULAdvToutiao.class.getSimpleName();
    }

    @Override
    public void initData() {
        // The array sets the order of the labels, and each label also has an entry in the map
        // below, for example "插屏" maps to "Inter".
        String[] advType = new String[]{"默认", "插屏", "插屏视频", "视频", "横幅", "原生插屏", "原生横幅", "原生嵌入", "原生Fake插屏", "原生Fake横幅", "原生Fake嵌入"};
        HashMap<String, String> advTypeMap = new HashMap<>();
        advTypeMap.put("默认", "default");
        advTypeMap.put("插屏", "Inter");
        advTypeMap.put("插屏视频", "InterVideo");
        advTypeMap.put("视频", "Video");
        advTypeMap.put("横幅", "Banner");

        advTypeMap.put("原生插屏", "NativeInter");
        advTypeMap.put("原生横幅", "NativeBanner");
        advTypeMap.put("原生嵌入", "NativeEmbed");
        advTypeMap.put("原生Fake插屏", "NativeFakeInter");
        advTypeMap.put("原生Fake横幅", "NativeFakeBanner");
        advTypeMap.put("原生Fake嵌入", "NativeFakeEmbed");
        initAdvTypeArray(advType);
        initAdvTypeMap(advTypeMap);
    }

    @Override
    public String getCallBackEventName() {
        return "eventShowToutiaoAdvCallBack";
    }

    @Override
    public String getModuleNameDesc() {
        return "csj广告";
    }

    @Override
    public String getShowAdvEventKey() {
        return "Toutiao";
    }

    /**
     * Left empty, so there is nothing to refresh.
     */
    @Override
    public void updateUi() {

    }
}

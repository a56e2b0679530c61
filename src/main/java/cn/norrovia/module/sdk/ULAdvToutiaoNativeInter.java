/*
 * Native ad object of inter type for one slot arg, keyed by class name plus arg and counted as
 * interstitial in statistics.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.ULAdvManager;

public class ULAdvToutiaoNativeInter extends ULAdvToutiaoNativeBase {

    public ULAdvToutiaoNativeInter(String arg) {
        super(arg, ULAdvManager.typeExp.inter.name(), ULAdvToutiaoNativeInter.class.getSimpleName() + "_" + arg);
        setStatisticsType(ULAdvManager.oldTypeExp.interstitial.name());
    }
}

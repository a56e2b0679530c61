/*
 * Native ad object of embed type for one slot arg, keyed by class name plus arg and counted as
 * embedded in statistics.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.ULAdvManager;

public class ULAdvToutiaoNativeEmbed extends ULAdvToutiaoNativeBase {

    public ULAdvToutiaoNativeEmbed(String arg) {
        super(arg, ULAdvManager.typeExp.embed.name(), ULAdvToutiaoNativeEmbed.class.getSimpleName() + "_" + arg);
        setStatisticsType(ULAdvManager.oldTypeExp.embedded.name());
    }
}

/*
 * Application lifecycle hook for an ad module in which every ULIApplication method is empty, so
 * the create, terminate, configuration, memory and attach-context events forwarded here have no
 * effect.
 */
package cn.norrovia.module.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.myinterface.ULIApplication;

/**
 * @Description: 穿山甲application回调
 */
public class ApplicationULAdvToutiao implements ULIApplication {

    @Override
    public void onFakeCreate() {
    }

    @Override
    public void onFakeTerminate() {
    }

    @Override
    public void onFakeConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onFakeLowMemory() {
    }

    @Override
    public void onFakeTrimMemory(int level) {
    }

    @Override
    public void onFakeAttachBaseContext(Context base) {
    }
}

package cn.norrovia.base.myinterface;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application callbacks of a module; ULApplication hands each of its lifecycle calls to the
 * matching onFake twin of every configured module.
 */
public interface ULIApplication {

    void onFakeCreate();

    void onFakeTerminate();

    void onFakeConfigurationChanged(Configuration newConfig);

    void onFakeLowMemory();

    void onFakeTrimMemory(int level);

    /**
     * Called from ULApplication.attachBaseContext after the config is read, before onFakeCreate.
     */
    void onFakeAttachBaseContext(Context base);
}

/*
 * Reads the config as early as the process allows and gives each configured module's application
 * class the same lifecycle calls this Application gets. attachBaseContext loads the config and
 * builds the module applications, so both exist before onCreate, which starts the ad framework
 * through NorroViaManager.init once every module has had onFakeCreate.
 */
package cn.norrovia.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.myinterface.ULIApplication;

import java.util.ArrayList;

/**
 * The app's Application: loads the config, hands each lifecycle call to the configured modules'
 * application callbacks, and starts the ad framework.
 */
public class ULApplication extends Application {
    private static final String TAG = "ULApplication";
    private static final String APPLICATION_PREFIX = "cn.norrovia.module.application.Application";
    /**
     * Set in onCreate; null before it.
     */
    private static Application mApplication;
    private final ArrayList<ULIApplication> applications = new ArrayList<>();

    public static Application getMApplication() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The config must be loaded here, before getConfigNames reads the module list.
        ULConfig.init(base);
        for (String name : NorroViaManager.getConfigNames("modules")) {
            try {
                // The same module names as NorroViaManager with another prefix: Foo becomes
                // cn.norrovia.module.application.ApplicationFoo; a failure is logged and that
                // module gets no callbacks.
                applications.add((ULIApplication) Class.forName(APPLICATION_PREFIX + name).newInstance());
            } catch (Exception e) {
                ULLog.e(TAG, "create application of " + name + " failed: " + e);
            }
        }
        for (ULIApplication application : applications) {
            application.onFakeAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the modules' onFakeCreate so they can already use getMApplication.
        mApplication = this;
        for (ULIApplication application : applications) {
            application.onFakeCreate();
        }
        NorroViaManager.init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (ULIApplication application : applications) {
            application.onFakeTerminate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ULIApplication application : applications) {
            application.onFakeConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ULIApplication application : applications) {
            application.onFakeLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (ULIApplication application : applications) {
            application.onFakeTrimMemory(level);
        }
    }
}

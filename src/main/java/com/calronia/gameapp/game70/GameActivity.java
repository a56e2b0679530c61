package com.calronia.gameapp.game70;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.module.modulecheck.MCULAdvBase;

/**
 * The game's activity (the game itself is not here): it shows the module-check panel of each
 * configured module, and tells the framework when it is created and destroyed.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        for (String module : NorroViaManager.getConfigNames("modules")) {
            try {
                // Example: module "ULFoo" loads cn.norrovia.module.modulecheck.MCULFoo, which
                // needs a public no-argument constructor.
                MCULAdvBase moduleCheck = (MCULAdvBase) Class.forName("cn.norrovia.module.modulecheck.MC" + module).newInstance();
                content.addView(moduleCheck.createView(this));
            } catch (Exception e) {
                ULLog.e(TAG, "no module check for " + module + ": " + e);
            }
        }
        setContentView(content);
        NorroViaManager.onGameActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        NorroViaManager.onGameActivityDestroy();
        super.onDestroy();
    }
}

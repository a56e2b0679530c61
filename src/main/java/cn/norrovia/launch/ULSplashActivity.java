/*
 * All of the activity's state is static: the flags it sets for pausing and for a waiting jump, and
 * the current splash instance. onCreate resets that state, picks the splash ad, listens for that
 * ad's lifecycle events and then shows the ad. onPause and onResume keep the pause flags up to
 * date. Both calcCanJump and onResume lead into jump. jump clears splashActivity before it starts
 * the game, so each splash activity starts the game at most once.
 */
package cn.norrovia.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.calronia.gameapp.game70.R;
import com.eclipsesource.json.JsonObject;

/**
 * The launcher: shows the configured splash ad, then jumps to the game activity once the ad lets
 * it (calcCanJump) or is skipped, or at once when no splash ad is configured. A jump that comes
 * while paused waits for onResume; so does the return from a shown splash ad.
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";
    public static Activity splashActivity;
    private static boolean paused = false;
    private static boolean hasPaused = false;
    private static boolean splashShown = false;
    private static boolean jumpWaiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView appName = new TextView(this);
        appName.setText(R.string.app_name);
        setContentView(appName);
        // The state is static, so it is reset here. A jumpWaiting or splashShown left over from an
        // earlier launch would otherwise let the next onResume jump before any ad has been shown.
        splashActivity = this;
        paused = false;
        hasPaused = false;
        splashShown = false;
        jumpWaiting = false;

        ULAdvObjectBase splashAdv = null;
        // Every ad object is scanned. When more than one has the splash type, the last one found
        // is the one used.
        for (ULAdvObjectBase adv : ULAdvManager.getAdvObjects()) {
            if (ULAdvManager.typeExp.splash.name().equals(adv.getAdvType())) {
                splashAdv = adv;
            }
        }
        // paused was reset to false just above, so this call jumps to the game at once.
        if (splashAdv == null) {
            calcCanJump(true);
            return;
        }
        final String advKey = splashAdv.getAdvKey();
        // The listener has priority 0. It compares the advKey in the event, so lifecycle events
        // from other ads are ignored, and only the Skip stage leads to a jump.
        ULEventDispatcher.getInstance().addEventListener("eventAdvLifeCycle", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                JsonObject lifeCycle = (JsonObject) e.data;
                if (advKey.equals(ULTool.GetJsonVal(lifeCycle, "advKey", ""))
                        && "Skip".equals(ULTool.GetJsonVal(lifeCycle, "lifeCycle", ""))) {
                    calcCanJump(true);
                }
            }
        });
        splashAdv.showAdv(new JsonObject().add("param", splashAdv.getArg()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        hasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // jumpWaiting covers a jump that was asked for while paused. splashShown together with
        // hasPaused covers the return from a shown ad that paused this activity. Example: the ad
        // is shown, onPause runs, then onResume runs, and the game starts.
        if (jumpWaiting || (splashShown && hasPaused)) {
            jump();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only when it still points to this activity. A newer splash activity
        // that has already replaced it keeps its reference.
        if (splashActivity == this) {
            splashActivity = null;
        }
    }

    public static void setSplashShown(boolean shown) {
        splashShown = shown;
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * false does nothing, so callers can pass a computed condition. true jumps now, or at the next
     * onResume when the activity is paused.
     */
    public static void calcCanJump(boolean canJump) {
        if (!canJump) {
            return;
        }
        if (paused) {
            jumpWaiting = true;
            return;
        }
        jump();
    }

    private static void jump() {
        Activity activity = splashActivity;
        if (activity == null) {
            return;
        }
        // The field is cleared before the game starts, so a second call (for example a Skip event
        // followed by onResume) stops at the null check.
        splashActivity = null;
        // The target class name comes from the config key game_activity. When the key is missing,
        // the value defaults to an empty string.
        String gameActivity = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "game_activity", "");
        ULLog.i(TAG, "jump to " + gameActivity);
        activity.startActivity(new Intent().setClassName(activity, gameActivity));
        activity.finish();
    }
}

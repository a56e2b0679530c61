/*
 * Walks the launch path as a device would: it resolves the launcher activity from the package
 * manager, builds it with the launch intent, polls the shadow for the activity it starts next and
 * builds that one with the same intent. Time passes in real wall-clock waits that idle the main
 * looper every 20 ms, unlike the looper-time idling in the tests. Each screen is printed as a flat
 * list of visible texts and spinner selections, then drawn into a 1080 by 1920 bitmap, which
 * relies on the native graphics mode set on the class.
 */
package com.calronia.gameapp.game70;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULAdvToutiao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the program under Robolectric, the Android host here: the manifest's launcher activity,
 * its splash ad run to the end, then the game activity. Prints what each screen shows and saves
 * it as a PNG under target/screens. With -Dadv=Type:codeId (Type as in the panel's events, such
 * as NativeInter) it also shows that ad from the module-check panel. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asks only for launcher activities of this package and takes the first; with none, get(0)
        // throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // Passing the main intent gives the activity the launch intent it would get on a device.
        Activity splash = Robolectric.buildActivity(launcherClass, main).setup().get();
        waitFor(1000);
        show("splash", splash);

        Intent next = null;
        // At most 100 polls of 100 ms, so the splash gets at least ten seconds of wall time to
        // jump.
        for (int i = 0; i < 100 && next == null; i++) {
            waitFor(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("splash jumped to: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        // If the splash never jumped, the run ends after the splash screen.
        if (next == null) {
            return;
        }
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitFor(500);
        show("game", game);

        // The property is split at its first colon: NativeInter:946 gives type NativeInter and
        // code id 946, and a value without a colon shows no ad.
        String adv = System.getProperty("adv", "");
        if (adv.contains(":")) {
            showAdv(game, adv.substring(0, adv.indexOf(':')), adv.substring(adv.indexOf(':') + 1));
        }
    }

    private void showAdv(Activity game, String type, String codeId) throws Exception {
        final HashMap<String, String> advTypeMap = new HashMap<>();
        // initData hands the panel's label-to-type map to initAdvTypeMap; this override copies it
        // out so spinner labels can be matched against the wanted type.
        new MCULAdvToutiao() {
            @Override
            public void initAdvTypeMap(HashMap<String, String> map) {
                advTypeMap.putAll(map);
            }
        }.initData();
        Spinner types = game.findViewById(R.id.ul_mc_adv_type);
        // Every position whose label maps to the type is selected, so the last match wins; with no
        // match the spinner keeps its current selection.
        for (int i = 0; i < types.getCount(); i++) {
            if (type.equals(advTypeMap.get((String) types.getItemAtPosition(i)))) {
                types.setSelection(i);
            }
        }
        ((EditText) game.findViewById(R.id.ul_mc_code_id)).setText(codeId);
        for (String event : new String[]{"eventAdvLifeCycle", "eventAdvResponse"}) {
            // Prints every lifecycle and response event so the show's outcome appears in the
            // output.
            ULEventDispatcher.getInstance().addEventListener(event, 100, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent e) {
                    System.out.println(e.type + ": " + e.data);
                }
            });
        }
        System.out.println("show " + types.getSelectedItem() + " " + codeId);
        ((Button) game.findViewById(R.id.ul_mc_show)).performClick();
        // The ad's load result is posted to the main looper, so this wait lets it arrive before
        // the screen is drawn.
        waitFor(1000);
        show("game-" + type, game);
    }

    /**
     * Uses real time, not looper time: sleeps in 20 ms steps and idles the main looper after each,
     * so work due by the wall clock can run and its posted results are handled.
     */
    private static void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(decor, "  ");
        // Measuring and laying out at exactly 1080 by 1920 px makes the drawing fill the bitmap of
        // the same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory; mkdirs creates target/screens when it is
        // missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing; Buttons and EditTexts count as TextViews here.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof Spinner) {
            System.out.println(indent + "Spinner: " + ((Spinner) view).getSelectedItem());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so the output is a flat list in child order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

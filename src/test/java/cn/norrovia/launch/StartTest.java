/*
 * Drives the launch path under Robolectric: the application's module and ad-object setup, the
 * splash activity with its native ad, countdown and jump to GameActivity, and the game activity's
 * module-check panel. Splash tests build ULSplashActivity through an ActivityController, let
 * queued work run, then read its views and the lifecycle events the recorder caught. Every jump is
 * checked by assertJumpsToGame, which polls for the started intent, requires the splash to be
 * finishing and then destroys it.
 */
package cn.norrovia.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.Recorder;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.module.sdk.ULAdvToutiao;
import cn.norrovia.utils.timer.schedule.ScheduledManager;

import com.calronia.gameapp.game70.GameActivity;
import com.calronia.gameapp.game70.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new StartTest for each test, so each test reads its own recorder of
     * eventAdvLifeCycle events; the asserts count what with(...) returns for the given key=value
     * strings.
     */
    private final Recorder lifeCycles = new Recorder("eventAdvLifeCycle");

    /**
     * The splash countdown and the delayed dismissal run on the process-wide scheduler, so a test
     * that ends before them would leave them to jump the next test's splash early.
     */
    @After
    public void stopTheSplashJobs() {
        ScheduledManager.getInstance().cancel("setTimeName");
        ScheduledManager.getInstance().cancel("onNativeSplashAdDismissedDelay");
    }

    @Test
    public void applicationStartsTheConfiguredModulesAndAdObjects() {
        assertSame(RuntimeEnvironment.getApplication(), ULApplication.getMApplication());
        // The config yields four Toutiao ad objects, and each key ends in its code id, the part
        // after the underscore, such as 945 for the banner.
        assertEquals(4, ULAdvManager.mainName_2_advObjectList.get("ULAdvToutiao").size());
        assertEquals("ULAdvToutiaoBanner_945", ULAdvManager.getAdvObjectByAdvKey("ULAdvToutiaoBanner_945").getAdvKey());
        // ULAdvToutiao's onInitModule ran and handed the init state to the splash ad
        assertNotNull(ULAdvToutiao.getNativeManager().getProviderByParam("887"));
    }

    @Test
    public void splashShowsTheAdAndJumpsOnSkip() throws Exception {
        // setup() runs create, start and resume, but the ad answer is posted to the main looper,
        // so Recorder.idle() must run before the views hold ad 887's text.
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class).setup();
        Recorder.idle();
        assertEquals("Ad 887", text(splash, R.id.ul_native_title));
        assertEquals("Placeholder ad for 887", text(splash, R.id.ul_native_desc));
        assertEquals("5s", text(splash, R.id.ul_native_time_text));
        // In portrait the logo spans the width; landscapeConfigUsesTheLandscapeLayout checks the
        // fixed width used otherwise.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.get().findViewById(R.id.ul_native_logo_image).getLayoutParams().width);

        ((View) splash.get().findViewById(R.id.ul_native_content_layout).getParent()).performClick();
        assertEquals(1, lifeCycles.with("advKey=ULAdvToutiaoNativeSplash_887", "lifeCycle=Click").size());

        splash.get().findViewById(R.id.ul_native_skip_text).performClick();
        // A skip must start GameActivity within about one second of polling.
        assertJumpsToGame(splash, 1000);
    }

    @Test
    public void countdownJumpsAtZero() throws Exception {
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class).setup();
        // At 4.5 s into the 5 s countdown nothing has started yet; the next 1.5 s must cover the
        // moment it reaches zero, after which the label reads 0s.
        Recorder.waitFor(4500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertJumpsToGame(splash, 1500);
        assertEquals("0s", text(splash, R.id.ul_native_time_text));
    }

    @Test
    public void jumpWhilePausedWaitsForResume() throws Exception {
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class).setup();
        Recorder.idle();
        splash.pause();
        // The jump is allowed while paused, so the intent must wait; resume alone must then start
        // the game, checked with a single 50 ms poll because millis is 0.
        ULSplashActivity.calcCanJump(true);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        assertJumpsToGame(splash, 0);
    }

    @Test
    public void failedLoadSkipsToTheGame() throws Exception {
        // A splash key ending in an underscore has an empty code id, so TTAdNative.loadNativeAd
        // answers onError(2, "code id is empty"), which the splash reports as a Skip and turns
        // into a jump within half a second.
        ULAdvManager.initAdvObjects(new ArrayList<>(Arrays.asList("ULAdvToutiaoNativeSplash_")));
        new ULAdvToutiao().notifyInitState(true);
        ActivityController<ULSplashActivity> failed = Robolectric.buildActivity(ULSplashActivity.class).setup();
        assertJumpsToGame(failed, 500);
        assertEquals(1, lifeCycles.with("lifeCycle=Skip", "msg=errorCode=2;errorMsg=code id is empty").size());
    }

    @Test
    public void splashClosedBeforeTheAdAnswersIsSkippedAfterThreeSeconds() throws Exception {
        // The activity is destroyed right after create, before the ad answer is let run; about
        // three seconds later that request is reported once as a Skip with the timeout message
        // below.
        Robolectric.buildActivity(ULSplashActivity.class).create().destroy();
        Recorder.waitFor(3500);
        assertEquals(1, lifeCycles.with("advKey=ULAdvToutiaoNativeSplash_887", "lifeCycle=Skip", "msg=request time is too lang").size());
    }

    @Test
    public void landscapeConfigUsesTheLandscapeLayout() {
        // Setting screen_orientation before the build makes the splash use its landscape layout,
        // where the logo has a positive pixel width instead of MATCH_PARENT, which is -1.
        ULConfig.getConfigJsonObject().set("screen_orientation", "landscape");
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class).setup();
        Recorder.idle();
        assertTrue(splash.get().findViewById(R.id.ul_native_logo_image).getLayoutParams().width > 0);
        splash.get().findViewById(R.id.ul_native_skip_text).performClick();
        splash.destroy();
    }

    @Test
    public void gameActivityShowsThePanelAndAdsFromIt() {
        // Building GameActivity registers it with NorroViaManager and, once idled, loads the 945
        // banner, which succeeds once.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        Recorder.idle();
        assertSame(game.get(), NorroViaManager.getGameActivity());
        assertEquals(1, lifeCycles.with("advKey=ULAdvToutiaoBanner_945", "lifeCycle=RequestSuccess").size());
        assertEquals("csj广告 (ULAdvToutiao)", text(game, R.id.ul_mc_module_name));
        Spinner types = game.get().findViewById(R.id.ul_mc_adv_type);
        // The panel's type spinner lists 11 ad types; position 5 holds the label that the show
        // below selects.
        assertEquals(11, types.getCount());
        assertEquals("原生插屏", types.getItemAtPosition(5));

        types.setSelection(5);
        ((TextView) game.get().findViewById(R.id.ul_mc_code_id)).setText("946");
        game.get().findViewById(R.id.ul_mc_show).performClick();
        Recorder.idle();
        assertTrue(text(game, R.id.ul_mc_message).contains("\"title\":\"Ad 946\""));
        // Destroying the game activity clears NorroViaManager's reference to it.
        game.destroy();
        assertNull(NorroViaManager.getGameActivity());
    }

    /**
     * Polls in 50 ms steps of Recorder.waitFor for up to millis plus one step, so 1000 gives 21
     * polls and 0 still gives one. If nothing started, next stays null and the dereference below
     * fails the test.
     */
    private static void assertJumpsToGame(ActivityController<ULSplashActivity> splash, long millis) throws Exception {
        Intent next = null;
        for (long waited = 0; waited <= millis && next == null; waited += 50) {
            Recorder.waitFor(50);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.destroy();
    }

    /**
     * Reads a view's text as a String; the id must name a TextView or the cast throws.
     */
    private static String text(ActivityController<?> controller, int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }
}

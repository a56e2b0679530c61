/*
 * Exercises ULAdvToutiao through the event bus the game uses: each test dispatches a show, close
 * or click event as JSON and reads back the lifecycle events, the eventAdvResponse answers and the
 * module-check panel messages that three recorders collect, plus the views added to the game
 * activity. Load results come from TTAdNative, which posts them to the main looper with one ad per
 * non-empty code id and error 2 for an empty one, so dispatch idles after every event. Tests
 * needing other ad keys swap them in through ULAdvManager.initAdvObjects and re-send the init
 * state.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.Recorder;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.calronia.gameapp.game70.GameActivity;
import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ULAdvToutiaoTest {
    private final Recorder lifeCycles = new Recorder("eventAdvLifeCycle");
    private final Recorder responses = new Recorder("eventAdvResponse");
    /**
     * Panel messages arrive as plain strings, such as adv is loading, or as the ad data in a JSON
     * string.
     */
    private final Recorder mcMessages = new Recorder("eventShowToutiaoAdvCallBack");
    /**
     * Set by startGame; tests that destroy the activity themselves set it to null so closeGame
     * does not destroy it twice.
     */
    private ActivityController<GameActivity> game;

    @After
    public void closeGame() {
        if (game != null) {
            game.destroy();
        }
    }

    private GameActivity startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        return game.get();
    }

    private static void dispatch(String event, String json) {
        ULEventDispatcher.getInstance().dispatchEvent(event, JsonObject.readFrom(json));
        Recorder.idle();
    }

    /**
     * True only for an exact message match among the log lines that ShadowLog kept under the
     * ULAdvToutiao tag.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ULAdvToutiao")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void moduleStartInitsTheSdkFromTheConfig() {
        // The application already started the module, but the success line is only found after
        // idling.
        Recorder.idle();
        assertTrue(logged("init sdk:success"));
        // Blanking the app id and starting the module again makes init fail with code 1.
        ULConfig.getConfigJsonObject().set("s_sdk_adv_toutiao_appid", "");
        new ULAdvToutiao().onInitModule();
        Recorder.idle();
        assertTrue(logged("init sdk:fail:code=1;errorMsg=app id is empty"));
    }

    @Test
    public void bannerShowsAtTheBottomReportsOneClickAndCloses() {
        GameActivity activity = startGame();
        Recorder.idle();
        // The banner answers with Show and with a Success of type banner, once each.
        dispatch("eventShowToutiaoBannerAdv", "{\"param\":\"945\"}");
        assertEquals(1, lifeCycles.with("advKey=ULAdvToutiaoBanner_945", "lifeCycle=Show").size());
        assertEquals(1, lifeCycles.with("advKey=ULAdvToutiaoBanner_945", "lifeCycle=Success", "type=banner").size());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is the last view added to the content frame, a RelativeLayout
        // holding the ad view aligned to the parent bottom.
        RelativeLayout container = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, container.getVisibility());
        TextView ad = (TextView) container.getChildAt(0);
        assertEquals("Ad 945", ad.getText().toString());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        ad.performClick();
        // Two clicks give one Click event: only the first is reported.
        ad.performClick();
        assertEquals(1, lifeCycles.with("lifeCycle=Click").size());

        // Closing by ad key hides the container rather than removing it, records Close and answers
        // CloseAdv with code 1.
        dispatch("eventCloseAdv", "{\"advKey\":\"ULAdvToutiaoBanner_945\"}");
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, lifeCycles.with("advKey=ULAdvToutiaoBanner_945", "lifeCycle=Close").size());
        assertEquals(1, responses.with("response=CloseAdv", "code=1").size());
    }

    @Test
    public void failedLoadsAreSkippedAndTheBannerRetriesLater() {
        // Both keys end in an underscore, so their code ids are empty and every load fails with
        // error 2.
        ULAdvManager.initAdvObjects(new ArrayList<>(Arrays.asList("ULAdvToutiaoBanner_", "ULAdvToutiaoNativeInter_")));
        new ULAdvToutiao().notifyInitState(true);
        startGame();
        // setup() ran the first load already; a fresh one is loading right after this show
        ULAdvManager.getAdvObjectByAdvKey("ULAdvToutiaoBanner_").preLoadAdv();
        // Shown while that second load is pending, the banner is skipped with adv is loading, and
        // the panel receives the same text.
        dispatch("eventShowToutiaoBannerAdv", "{\"param\":\"\"}");
        assertEquals(1, lifeCycles.with("lifeCycle=Skip", "msg=adv is loading").size());
        assertEquals("adv is loading", mcMessages.events.get(0));

        dispatch("eventShowToutiaoBannerAdv", "{\"param\":\"\"}");
        // Once the dispatch has idled, the failed load is reported; the banner's skip message uses
        // errCode and errMsg, the native one below errorCode and errorMsg.
        assertEquals(1, lifeCycles.with("lifeCycle=Skip", "msg=errCode=2;errMsg=code id is empty").size());
        int failures = lifeCycles.with("advKey=ULAdvToutiaoBanner_", "lifeCycle=RequestFailed").size();
        // No new RequestFailed within 9 s but at least one by 10 s: the banner retries a failed
        // load after a delay between 9 and 10 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(failures, lifeCycles.with("advKey=ULAdvToutiaoBanner_", "lifeCycle=RequestFailed").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(lifeCycles.with("advKey=ULAdvToutiaoBanner_", "lifeCycle=RequestFailed").size() > failures);

        dispatch("eventShowToutiaoNativeInterAdv", "{\"param\":\"\",\"advId\":\"3\"}");
        assertEquals(1, lifeCycles.with("advKey=ULAdvToutiaoNativeInter_", "lifeCycle=Skip", "msg=errorCode=2;errorMsg=code id is empty").size());

        // a retry still pending when the game closes requests nothing
        game.destroy();
        game = null;
        // Running past the retry delay after the destroy lets that retry fire; nothing is
        // asserted, so the test only requires that this throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void nativeInterAnswersWithItsDataThenClicksOnceAndCloses() {
        startGame();
        dispatch("eventShowToutiaoNativeInterAdv", "{\"param\":\"946\",\"advId\":\"7\",\"tag\":\"home\"}");
        // The open answer carries the fields built from code id 946, in the order title, desc,
        // url, targetTitle, adSource.
        JsonObject open = responses.with("response=OpenNativeAdv", "code=1", "type=inter").get(0);
        assertEquals("{\"title\":\"Ad 946\",\"desc\":\"Placeholder ad for 946\",\"url\":\"https://ad.invalid/946.png\","
                + "\"targetTitle\":\"Open 946\",\"adSource\":\"Stand-in ads\"}", open.get("data").toString());

        // the show itself reports Close with the whole data; the game's close with the title
        dispatch("eventCloseNativeAdv", "{\"advKey\":\"ULAdvToutiaoNativeInter_946\",\"advId\":\"7\"}");
        // The Close event's data holds only the title.
        assertEquals(1, lifeCycles.with("lifeCycle=Close", "data={\"title\":\"Ad 946\"}").size());
        JsonObject click = JsonObject.readFrom("{\"advKey\":\"ULAdvToutiaoNativeInter_946\",\"advId\":\"7\",\"tag\":\"\"}");
        ULEventDispatcher.getInstance().dispatchEvent("eventClickNativeAdv", click);
        ULEventDispatcher.getInstance().dispatchEvent("eventClickNativeAdv", click);
        assertEquals(1, lifeCycles.with("advKey=ULAdvToutiaoNativeInter_946", "lifeCycle=Click").size());
        // The click was sent with an empty tag yet reads home afterwards: the handler writes the
        // show's tag into the dispatched object.
        assertEquals("home", click.get("tag").asString());
    }

    @Test
    public void nativeEmbedForTheModuleCheckAnswersThePanel() {
        startGame();
        // With isModuleCheck true the ad data goes to the panel as a JSON string and no
        // eventAdvResponse is sent.
        dispatch("eventShowToutiaoNativeEmbedAdv", "{\"param\":\"947\",\"advId\":\"1\",\"isModuleCheck\":true}");
        assertTrue(((String) mcMessages.events.get(0)).startsWith("{\"title\":\"Ad 947\""));
        assertTrue(responses.events.isEmpty());
    }

    @Test
    public void nativeShowBeforeInitIsRefused() {
        // No activity is started and nothing is idled before this dispatch, so the init the
        // application began has not been reported yet and the show is refused; the refusal text
        // goes both to the Skip event and to the panel.
        dispatch("eventShowToutiaoNativeInterAdv", "{\"param\":\"946\",\"advId\":\"1\"}");
        assertEquals(1, lifeCycles.with("lifeCycle=Skip", "msg=初始化还未完成,无法展示广告").size());
        assertEquals("初始化还未完成,无法展示广告", mcMessages.events.get(0));
    }

    @Test
    public void unknownParamOnlyShowsTheToast() {
        startGame();
        Recorder.idle();
        // Counting first leaves out the events of the banner load that setup started.
        int events = lifeCycles.events.size();
        dispatch("eventShowToutiaoBannerAdv", "{\"param\":\"999\"}");
        // Code id 999 matches no ad object: only a toast appears and no lifecycle event is added.
        assertEquals("该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用", ShadowToast.getTextOfLatestToast());
        assertEquals(events, lifeCycles.events.size());
    }

    @Test
    public void disposeRemovesAndDestroysTheBanner() {
        GameActivity activity = startGame();
        Recorder.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // The banner ad view is the first child of the last view in the content frame.
        View ad = ((ViewGroup) content.getChildAt(views - 1)).getChildAt(0);
        // a load still in flight answers after the dispose
        ULAdvManager.getAdvObjectByAdvKey("ULAdvToutiaoBanner_945").preLoadAdv();
        game.destroy();
        game = null;
        // After idling, the destroyed game's container is gone, the first child is still a
        // LinearLayout, and the detached ad view records no click even though the pending load has
        // answered.
        Recorder.idle();
        assertEquals(views - 1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof android.widget.LinearLayout);
        ad.performClick();
        assertTrue(lifeCycles.with("lifeCycle=Click").isEmpty());

        // a new game activity inits the banner again
        startGame();
        // The second game builds the banner again, so a show by 945 works; one Show is counted
        // because the first game never showed it.
        dispatch("eventShowToutiaoBannerAdv", "{\"param\":\"945\"}");
        assertEquals(1, lifeCycles.with("advKey=ULAdvToutiaoBanner_945", "lifeCycle=Show").size());
    }

    @Test
    public void configIntsAreNumbersOrNumericStrings() {
        ULConfig.getConfigJsonObject().set("n", 5).set("s", "7").set("x", "7s");
        // getMergeJsonConfigInt takes a number or a numeric string: 5 stays 5 and "7" gives 7,
        // while "7s" and a missing key fall back to the default 1.
        assertEquals(5, ULTool.getMergeJsonConfigInt("n", 1));
        assertEquals(7, ULTool.getMergeJsonConfigInt("s", 1));
        assertEquals(1, ULTool.getMergeJsonConfigInt("x", 1));
        assertEquals(1, ULTool.getMergeJsonConfigInt("missing", 1));
        // GetJsonVal returns the given default, here null, for a missing key.
        assertNull(ULTool.GetJsonVal(new JsonObject(), "missing", null));
    }
}

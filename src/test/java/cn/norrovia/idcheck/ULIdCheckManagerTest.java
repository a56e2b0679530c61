/*
 * Runs under Robolectric against a plain Activity, using the real layouts and resources. Each test
 * inits the manager singleton with a config from a Builder and shows the dialog with a Recorder as
 * listener. Views and ids are looked up by resource name through IdCheckResourceTool. The tests
 * cover typing and history saving, rebuilding after a rotation, the rule and question screens,
 * file logging, saved identity against history, closing at different check levels, and the age
 * badge.
 */
package cn.norrovia.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import cn.norrovia.idcheck.tools.IdCheckLog;
import cn.norrovia.idcheck.tools.IdCheckResourceTool;
import cn.norrovia.idcheck.tools.IdCheckShareInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The identity check as a game uses it: the manager, its dialog and screens, the tool, the log.
 */
@RunWith(RobolectricTestRunner.class)
public class ULIdCheckManagerTest {

    /**
     * The prefs file where the dialog stores what is typed, keyed by NAME and NUMBER.
     */
    private static final String HISTORY = ULIdCheckConstant.IDENTITY_INFO_SHARED_NAME_INPUT_HISTORY;
    private static final String NAME = ULIdCheckConstant.IDENTITY_NAME_KEY;
    private static final String NUMBER = ULIdCheckConstant.IDENTITY_NUMBER_KEY;

    /**
     * A fresh activity is made for each test; show() re-inits the manager singleton against it.
     */
    private Activity activity;
    private Recorder recorder;

    @Before
    public void setUp() {
        // Debug logging is turned off before and after each test, so file logging switched on in
        // one test does not carry into the next.
        IdCheckLog.setDebug(false, false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = new Recorder();
    }

    @After
    public void tearDown() {
        IdCheckLog.setDebug(false, false);
    }

    @Test
    public void gameShowsDialogAndGetsWhatWasTyped() {
        View gameView = new View(activity);
        // With hideWarning set, the collection-reason text is GONE. The game's own view is moved
        // into the dialog's activity container.
        ULIdCheckDialog dialog = show(new ULIdCheckConfig.Builder().activityView(gameView).hideWarning(true));
        View root = dialog.getMainView();
        assertTrue(root.isShown());
        assertSame(find(root, "ul_identity_check_activity_container"), gameView.getParent());
        assertEquals(View.GONE, find(root, "ul_identity_check_id_collection_reason_id").getVisibility());

        EditText name = find(root, "ul_et_identity_name");
        View nameClear = find(root, "ul_et_identity_name_clear");
        // The clear button is INVISIBLE while the field is empty and becomes VISIBLE once text is
        // typed.
        assertEquals(View.INVISIBLE, nameClear.getVisibility());
        name.setText("张三");
        ((EditText) find(root, "ul_et_identity_number")).setText("11010119900307123X");
        assertEquals(View.VISIBLE, nameClear.getVisibility());
        // Typed text is saved to the history prefs as it changes, before any submit.
        assertEquals("张三", history(NAME));
        assertEquals("11010119900307123X", history(NUMBER));

        // Submit passes both field texts to onSubmit exactly as typed.
        find(root, "ul_btn_identity_check_submit").performClick();
        assertEquals("张三", recorder.name);
        assertEquals("11010119900307123X", recorder.number);

        // Clearing empties the field and writes an empty string into history, rather than leaving
        // no entry.
        nameClear.performClick();
        assertEquals("", name.getText().toString());
        assertEquals(View.INVISIBLE, nameClear.getVisibility());
        assertEquals("", history(NAME));

        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        // The orientation is flipped so that onConfigurationChanged sees a real change.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        dialog.onConfigurationChanged(turned);
        View rebuilt = dialog.getMainView();
        // The dialog builds a new main view, detaches the old one, moves the game's view into the
        // new container and keeps the typed number.
        assertNotSame(root, rebuilt);
        assertNull(root.getParent());
        assertTrue(rebuilt.isShown());
        assertSame(find(rebuilt, "ul_identity_check_activity_container"), gameView.getParent());
        assertEquals("11010119900307123X", ULIdCheckTool.getEditIdentityNumber(activity, rebuilt));
    }

    @Test
    public void linksShowRulesAndQuestionsThenBringTheDialogBack() {
        ULIdCheckDialog dialog = show(new ULIdCheckConfig.Builder());
        // Each pair maps a link button's name part to the screen it opens: rule opens notice, and
        // question opens question.
        String[][] linkAndScreen = {{"rule", "notice"}, {"question", "question"}};
        for (String[] pair : linkAndScreen) {
            find(dialog.getMainView(), "ul_btn_identity_check_anti_addiction_" + pair[0] + "_click").performClick();
            // While a screen is open the dialog has no main view. Closing the screen removes it
            // and brings the dialog back.
            assertNull(dialog.getMainView());
            View content = activity.findViewById(id("ul_tv_anti_addiction_" + pair[1] + "_content"));
            assertTrue(content.isShown());

            activity.findViewById(id("ul_btn_anti_addiction_" + pair[1] + "_close")).performClick();
            assertNull(activity.findViewById(id("ul_tv_anti_addiction_" + pair[1] + "_content")));
            assertTrue(dialog.getMainView().isShown());
        }
    }

    @Test
    public void logReachesItsFileOnlyInDebug() throws Exception {
        // The manager is inited with a default config before anything is logged.
        ULIdCheckManager.getInstance().init(activity, new ULIdCheckConfig.Builder().build());
        // The first line is logged with the first setDebug flag false and the second with it true;
        // only the second may reach the file.
        IdCheckLog.setDebug(false, true);
        IdCheckLog.i("Test", "quiet line");
        IdCheckLog.setDebug(true, true);
        IdCheckLog.i("Test", "loud line");

        // The writer runs on its own HandlerThread, in order: once the second line is there, the
        // first would be too.
        File logDir = new File(activity.getExternalFilesDir("idcheck"), "log");
        String text = "";
        // Polls every 20 ms, for about 5 seconds at most (250 × 20 ms), until the loud line
        // appears.
        for (int i = 0; i < 250 && !text.contains("loud line"); i++) {
            Thread.sleep(20);
            text = readAll(logDir);
        }
        // The file text is passed as the assertion message, so a failure prints what was read.
        assertTrue(text, text.contains("I ULIdCheck:Test:loud line"));
        assertFalse(text.contains("quiet line"));
    }

    @Test
    public void savedIdentityWinsOverTypedHistory() {
        IdCheckShareInfo shareInfo = IdCheckShareInfo.getInstance();
        // This test starts with fresh app data and no saved identity, so both fields are filled
        // from history.
        shareInfo.putString(activity, HISTORY, NAME, "李四");
        shareInfo.putString(activity, HISTORY, NUMBER, "420101200001011234");
        View root = show(new ULIdCheckConfig.Builder()).getMainView();
        assertEquals("李四", ULIdCheckTool.getEditName(activity, root));
        assertEquals("420101200001011234", ULIdCheckTool.getEditIdentityNumber(activity, root));

        // A saved name alone is enough: both fields then come from the saved identity.
        shareInfo.putString(activity, ULIdCheckConstant.SHARE_IDENTITY_INFO, NAME, "王五");
        root = show(new ULIdCheckConfig.Builder()).getMainView();
        assertEquals("王五", ULIdCheckTool.getEditName(activity, root));
        assertEquals("", ULIdCheckTool.getEditIdentityNumber(activity, root));
        // The clear buttons follow the field contents: the name has text and the number is empty.
        assertEquals(View.VISIBLE, find(root, "ul_et_identity_name_clear").getVisibility());
        assertEquals(View.INVISIBLE, find(root, "ul_et_identity_number_clear").getVisibility());
    }

    @Test
    public void closeExitsTheGameFromFormatLevelUp() {
        // At the SKIP level, closing reports onCancel(false) and leaves the activity and the
        // process running.
        View root = show(new ULIdCheckConfig.Builder()
                .identityCheckLevel(ULIdCheckConstant.IDENTITY_CHECK_LEVEL_SKIP)).getMainView();
        find(root, "ul_btn_identity_check_close").performClick();
        assertEquals(Boolean.FALSE, recorder.exit);
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // exitGame must kill the process rather than call System.exit, which would end this JVM.
        root = show(new ULIdCheckConfig.Builder()
                .identityCheckLevel(ULIdCheckConstant.IDENTITY_CHECK_LEVEL_FORMAT)).getMainView();
        // At the FORMAT level, closing reports onCancel(true), finishes the activity, and the kill
        // is recorded by ShadowProcess.
        find(root, "ul_btn_identity_check_close").performClick();
        assertEquals(Boolean.TRUE, recorder.exit);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void badgeShowsOnlyForTheThreeAgeLevels() {
        // For each of the three levels, the badge is VISIBLE and uses the drawable named with that
        // level's number.
        int[] levels = {ULIdCheckConstant.GAME_AGE_LEVEL_8, ULIdCheckConstant.GAME_AGE_LEVEL_12,
                ULIdCheckConstant.GAME_AGE_LEVEL_16};
        for (int level : levels) {
            View badge = find(show(new ULIdCheckConfig.Builder().gameAgeLevel(level)).getMainView(),
                    "ul_iv_age_level_notice");
            assertEquals(View.VISIBLE, badge.getVisibility());
            // The badge's background is compared by the resource id it was created from.
            assertEquals(IdCheckResourceTool.getDrawableId(activity, "ul_identity_check_game_age_level_" + level),
                    shadowOf(badge.getBackground()).getCreatedFromResId());
        }
        // 18 is not one of the three levels, so the badge must not be VISIBLE; GONE and INVISIBLE
        // both pass.
        View badge = find(show(new ULIdCheckConfig.Builder().gameAgeLevel(18)).getMainView(),
                "ul_iv_age_level_notice");
        assertNotEquals(View.VISIBLE, badge.getVisibility());
    }

    /**
     * The singleton is re-inited on each call, so one test can show several dialogs with different
     * configs.
     */
    private ULIdCheckDialog show(ULIdCheckConfig.Builder builder) {
        ULIdCheckManager.getInstance().init(activity, builder.build());
        return ULIdCheckManager.getInstance().showIdentityCheckDialog(recorder);
    }

    private int id(String name) {
        return IdCheckResourceTool.getId(activity, name);
    }

    private <T extends View> T find(View root, String name) {
        return root.findViewById(id(name));
    }

    private String history(String key) {
        // The null default tells a key that was never written apart from an empty saved string.
        return IdCheckShareInfo.getInstance().getString(activity, HISTORY, key, null);
    }

    /**
     * Joins every file in the log directory, read as UTF-8. When the directory is missing,
     * listFiles gives null and the result is an empty string.
     */
    private static String readAll(File dir) throws Exception {
        StringBuilder text = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }

    /**
     * Keeps the last values the dialog reported. exit is a Boolean, so null means onCancel was
     * never called.
     */
    private static class Recorder implements ULIdCheckDialog.OnActionListener {
        String name;
        String number;
        Boolean exit;

        @Override
        public void onSubmit(String name, String identityNumber) {
            this.name = name;
            this.number = identityNumber;
        }

        @Override
        public void onCancel(boolean isExit) {
            exit = isExit;
        }
    }
}

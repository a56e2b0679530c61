package cn.norrovia.idcheck;

import android.app.Activity;
import android.view.View;

import cn.norrovia.idcheck.tools.IdCheckLog;
import cn.norrovia.idcheck.tools.IdCheckResourceTool;
import cn.norrovia.idcheck.widget.ULAntiCustomDialog;

/**
 * Entry point of the identity check: keeps the host activity, the config and the identity dialog,
 * and shows the anti-addiction notice and question screens.
 */
public class ULIdCheckManager {

    private static final String TAG = "ULIdCheckManager";

    /**
     * Resource names are looked up by name at runtime through IdCheckResourceTool.
     */
    private static final String NOTICE_LAYOUT_RES_ID = "ul_anti_addiction_notice_layout";
    private static final String NOTICE_CLOSE_ID = "ul_btn_anti_addiction_notice_close";
    private static final String QUESTION_LAYOUT_RES_ID = "ul_anti_addiction_question_layout";
    private static final String QUESTION_CLOSE_ID = "ul_btn_anti_addiction_question_close";

    private static ULIdCheckManager instance;

    private Activity activity;
    private ULIdCheckConfig idCheckConfig;
    private ULIdCheckDialog identityCheckDialog;

    private ULIdCheckManager() {
    }

    /**
     * Synchronized so that every thread gets the same instance.
     */
    public static synchronized ULIdCheckManager getInstance() {
        if (instance == null) {
            instance = new ULIdCheckManager();
        }
        return instance;
    }

    /**
     * Keeps the host activity and the config. Calling it again replaces both; a dialog already
     * kept stays on its own activity.
     */
    public void init(Activity activity, ULIdCheckConfig config) {
        this.activity = activity;
        this.idCheckConfig = config;
        IdCheckLog.i(TAG, "init");
    }

    public Activity getActivity() {
        return activity;
    }

    public ULIdCheckConfig getIdCheckConfig() {
        return idCheckConfig;
    }

    /**
     * Shows the identity dialog on the kept activity, with the config's activity view embedded.
     * A dialog kept from an earlier call is dismissed first, so the activity view is free to move.
     *
     * @return the dialog shown, so the game can forward onConfigurationChanged to it; null before
     * init
     */
    public ULIdCheckDialog showIdentityCheckDialog(ULIdCheckDialog.OnActionListener listener) {
        // Before init there is no activity to show the dialog on.
        if (activity == null) {
            IdCheckLog.e(TAG, "showIdentityCheckDialog: init has not been called");
            return null;
        }
        if (identityCheckDialog != null) {
            identityCheckDialog.dismiss();
        }
        ULIdCheckDialog dialog = new ULIdCheckDialog(activity, listener);
        if (idCheckConfig != null) {
            // Without a config, the dialog shows with no activity view.
            dialog.inflateActivityLayout(idCheckConfig.getActivityView());
        }
        dialog.show();
        // Kept so that the notice and question screens can return to it.
        identityCheckDialog = dialog;
        return dialog;
    }

    /**
     * Shows the anti-addiction rules.
     *
     * @param back if true, closing the notice shows the kept identity dialog again
     */
    public void showAntiAddictionNotice(Activity activity, boolean back) {
        // Uses the activity passed in, not the kept one.
        new AntiAddictionDialog(activity, NOTICE_LAYOUT_RES_ID, NOTICE_CLOSE_ID, back).show();
    }

    /**
     * Shows the common questions.
     *
     * @param back if true, closing the questions shows the kept identity dialog again
     */
    public void showAntiAddictionQuestion(Activity activity, boolean back) {
        new AntiAddictionDialog(activity, QUESTION_LAYOUT_RES_ID, QUESTION_CLOSE_ID, back).show();
    }

    /**
     * A text screen with one close button.
     */
    private class AntiAddictionDialog extends ULAntiCustomDialog {

        private final String closeId;
        private final boolean back;

        AntiAddictionDialog(Activity activity, String layoutResId, String closeId, boolean back) {
            super(activity, layoutResId);
            this.closeId = closeId;
            this.back = back;
        }

        @Override
        public View createView() {
            View view = super.createView();
            // The layout must hold a view named closeId; if it does not, findViewById returns null
            // and setOnClickListener fails.
            View btnClose = view.findViewById(IdCheckResourceTool.getId(getActivity(), closeId));
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // identityCheckDialog is read at click time, so the newest dialog is shown
                    // again rather than a new one made.
                    if (back && identityCheckDialog != null) {
                        identityCheckDialog.show();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Name and identity number as saved after a check.
     */
    public static class IdentityInfo {

        private final String name;
        private final String identityNumber;

        public IdentityInfo(String name, String identityNumber) {
            this.name = name;
            this.identityNumber = identityNumber;
        }

        public String getName() {
            return name;
        }

        public String getIdentityNumber() {
            return identityNumber;
        }
    }
}

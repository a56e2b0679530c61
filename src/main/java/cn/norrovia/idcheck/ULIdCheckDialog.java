/*
 * Real-name entry window. On construction it reads the age level, warning visibility and check
 * level from the config held by ULIdCheckManager. createView() then builds the form, prefills it,
 * wires the buttons and returns it hidden. Name and number are prefilled from saved identity info
 * when any is present, otherwise from the last typed input, and every edit is written back to the
 * input history. Submit and close report to an optional OnActionListener, and close also exits the
 * game when the check level is above SKIP. An optional embedded View is attached to a container in
 * the layout and detached again on dismiss(), so it can be reattached later.
 */
package cn.norrovia.idcheck;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrovia.idcheck.tools.IdCheckResourceTool;
import cn.norrovia.idcheck.tools.IdCheckShareInfo;
import cn.norrovia.idcheck.widget.ULAntiCustomDialog;

/**
 * Real name authentication window
 */
public class ULIdCheckDialog extends ULAntiCustomDialog {

    /**
     * Resource names are looked up at runtime through IdCheckResourceTool instead of compiled ids,
     * so the layout must define views with exactly these names.
     */
    private static final String LAYOUT_RES_ID = "ul_identity_check_dialog_layout";
    private static final String ACTIVITY_CONTAINER_ID = "ul_identity_check_activity_container";
    /**
     * Set only by createView(). Until then, inflateActivityLayout() just remembers the View.
     */
    private FrameLayout activityLayoutContainer;

    private View activityView;

    private OnActionListener actionListener;

    private int ageLevel;
    private boolean isHideWarning;
    private int idCheckLevel;

    /**
     * If the manager has no config yet, the three fields stay 0. That means no age badge, the
     * warning is shown, and the check level is CLOSE, so the close button cancels without exiting.
     */
    public ULIdCheckDialog(Activity context) {
        super(context, LAYOUT_RES_ID);

        ULIdCheckConfig idCheckConfig = ULIdCheckManager.getInstance().getIdCheckConfig();
        if (idCheckConfig != null) {
            ageLevel = idCheckConfig.getGameAgeLevel();
            isHideWarning = idCheckConfig.isHideWarning();
            idCheckLevel = idCheckConfig.getIdentityCheckLevel();
        }
    }

    /**
     * The one-argument constructor leaves the listener null, in which case submit and close notify
     * nobody.
     */
    public ULIdCheckDialog(Activity context, OnActionListener listener) {
        this(context);
        this.actionListener = listener;
    }

    @Override
    public View createView() {
        View view = super.createView();
        // Hides the block explaining why the ID is collected. This requires the layout to contain
        // that id, since a null lookup result would throw here.
        if (isHideWarning) {
            View contentView = view.findViewById(IdCheckResourceTool.getId(getActivity(), "ul_identity_check_id_collection_reason_id"));
            contentView.setVisibility(View.GONE);
        }

        activityLayoutContainer = view.findViewById(IdCheckResourceTool.getId(getActivity(), ACTIVITY_CONTAINER_ID));

        // Attaches an embedded View that was set before the form existed. The parent check avoids
        // adding a View that is already attached elsewhere, which Android rejects with an
        // exception.
        if (activityView != null) {
            if (activityView != null && activityView.getParent() == null) {
                activityLayoutContainer.addView(activityView);
            }
        }


        final EditText etName = view.findViewById(IdCheckResourceTool.getId(getActivity(), "ul_et_identity_name"));
        final EditText etIdentityNumber = view.findViewById(IdCheckResourceTool.getId(getActivity(), "ul_et_identity_number"));

        final ImageButton btnIdNameClear = view.findViewById(IdCheckResourceTool.getId(getActivity(), "ul_et_identity_name_clear"));
        final ImageButton btnIdNumberClear = view.findViewById(IdCheckResourceTool.getId(getActivity(), "ul_et_identity_number_clear"));
        btnIdNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });
        btnIdNumberClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etIdentityNumber.setText("");
            }
        });
        // Saved identity info wins over the typed-input history: if it has a non-empty name or a
        // non-empty number, both fields come from it, even when one of them is empty. Example:
        // with a saved name "", a saved number, and a name in the history, the name field is shown
        // empty.
        ULIdCheckManager.IdentityInfo identityInfo = ULIdCheckTool.loadIdentityInfo(getActivity());
        String name = IdCheckShareInfo.getInstance().getString(getActivity(),
                ULIdCheckConstant.IDENTITY_INFO_SHARED_NAME_INPUT_HISTORY, ULIdCheckConstant.IDENTITY_NAME_KEY, "");
        String identityNumber = IdCheckShareInfo.getInstance().getString(getActivity(),
                ULIdCheckConstant.IDENTITY_INFO_SHARED_NAME_INPUT_HISTORY, ULIdCheckConstant.IDENTITY_NUMBER_KEY, "");
        if (identityInfo != null && (!TextUtils.isEmpty(identityInfo.getName())
                || !TextUtils.isEmpty(identityInfo.getIdentityNumber()))) {
            name = identityInfo.getName();
            identityNumber = identityInfo.getIdentityNumber();
        }
        // These setText calls run before the watchers are added below, so prefilling does not
        // write back into the input history.
        etName.setText(name);
        etIdentityNumber.setText(identityNumber);

        // Clear buttons use INVISIBLE rather than GONE, so the layout keeps their space while the
        // field is empty.
        if (TextUtils.isEmpty(name)) {
            btnIdNameClear.setVisibility(View.INVISIBLE);
        } else {
            btnIdNameClear.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(identityNumber)) {
            btnIdNumberClear.setVisibility(View.INVISIBLE);
        } else {
            btnIdNumberClear.setVisibility(View.VISIBLE);
        }

        // Each keystroke saves the whole current name under the history key. The next createView()
        // can then restore a half-typed entry when no saved identity info exists.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nameInfo = s.toString();
                if (TextUtils.isEmpty(nameInfo)) {
                    btnIdNameClear.setVisibility(View.INVISIBLE);
                } else {
                    btnIdNameClear.setVisibility(View.VISIBLE);
                }
                IdCheckShareInfo.getInstance().putString(getActivity(), ULIdCheckConstant.IDENTITY_INFO_SHARED_NAME_INPUT_HISTORY, ULIdCheckConstant.IDENTITY_NAME_KEY, nameInfo);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the number: the clear button's visibility tracks whether the text is
        // empty, and the full text is saved on every change.
        etIdentityNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String identityNumberInfo = s.toString();
                if (TextUtils.isEmpty(identityNumberInfo)) {
                    btnIdNumberClear.setVisibility(View.INVISIBLE);
                } else {
                    btnIdNumberClear.setVisibility(View.VISIBLE);
                }

                IdCheckShareInfo.getInstance().putString(getActivity(), ULIdCheckConstant.IDENTITY_INFO_SHARED_NAME_INPUT_HISTORY, ULIdCheckConstant.IDENTITY_NUMBER_KEY, identityNumberInfo);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Reads the text back through ULIdCheckTool from the root view rather than from the
        // EditText references above. The window stays open here, and the listener decides what
        // follows.
        Button btnCommit = view.findViewById(IdCheckResourceTool.getId(getActivity(), "ul_btn_identity_check_submit"));
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ULIdCheckTool.getEditName(getActivity(), view);
                String identityNumber = ULIdCheckTool.getEditIdentityNumber(getActivity(), view);
                onSubmit(name, identityNumber);
            }
        });

        ImageButton btnClose = view.findViewById(IdCheckResourceTool.getId(getActivity(), "ul_btn_identity_check_close"));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FORMAT (2) and STRICT (3) make verification mandatory: the listener hears
                // onCancel(true) first, then the game exits. CLOSE (0) and SKIP (1) only report
                // onCancel(false).
                if (idCheckLevel > ULIdCheckConstant.IDENTITY_CHECK_LEVEL_SKIP) {
                    onCancel(true);
                    ULIdCheckTool.exitGame();
                } else {
                    onCancel(false);
                }
            }
        });

        TextView tvAntiAddictionRule = view.findViewById(IdCheckResourceTool.getId(getActivity(), "ul_btn_identity_check_anti_addiction_rule_click"));
        tvAntiAddictionRule.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvAntiAddictionRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first detaches the embedded View before the manager shows the notice
                // in its place.
                ULIdCheckDialog.this.dismiss();
                ULIdCheckManager.getInstance().showAntiAddictionNotice(getActivity(), true);
            }
        });

        TextView tvViewAntiAddictionQuestion = view.findViewById(IdCheckResourceTool.getId(getActivity(), "ul_btn_identity_check_anti_addiction_question_click"));
        tvViewAntiAddictionQuestion.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvViewAntiAddictionQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ULIdCheckDialog.this.dismiss();
                ULIdCheckManager.getInstance().showAntiAddictionQuestion(getActivity(), true);
            }
        });

        // Only 8, 12 and 16 make the badge visible, each mapped to its own drawable by name. Any
        // other level, including the -1 Builder default, leaves the image untouched.
        if (ageLevel == ULIdCheckConstant.GAME_AGE_LEVEL_8 || ageLevel == ULIdCheckConstant.GAME_AGE_LEVEL_12 || ageLevel == ULIdCheckConstant.GAME_AGE_LEVEL_16) {
            ImageView ivAgeLevelNotice = view.findViewById(IdCheckResourceTool.getId(getActivity(), "ul_iv_age_level_notice"));
            ivAgeLevelNotice.setVisibility(View.VISIBLE);
            switch (ageLevel) {
                case ULIdCheckConstant.GAME_AGE_LEVEL_8:
                    ivAgeLevelNotice.setBackgroundResource(IdCheckResourceTool.getDrawableId(getActivity(), "ul_identity_check_game_age_level_8"));
                    break;
                case ULIdCheckConstant.GAME_AGE_LEVEL_12:
                    ivAgeLevelNotice.setBackgroundResource(IdCheckResourceTool.getDrawableId(getActivity(), "ul_identity_check_game_age_level_12"));
                    break;
                case ULIdCheckConstant.GAME_AGE_LEVEL_16:
                    ivAgeLevelNotice.setBackgroundResource(IdCheckResourceTool.getDrawableId(getActivity(), "ul_identity_check_game_age_level_16"));
                    break;
                default:
                    ivAgeLevelNotice.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        view.setVisibility(View.GONE); // Hide the dialog box after initialisation is complete, waiting to be called so that the real-name dialog box can be displayed
        return view;
    }

    /**
     * May be called before or after createView(). The View is always remembered, but it is
     * attached only once the container exists and only if it has no parent yet. Passing null
     * clears the remembered View without touching the container.
     */
    public void inflateActivityLayout(View v) {
        this.activityView = v;
        if (activityLayoutContainer != null) {
            if (v != null && v.getParent() == null) {
                activityLayoutContainer.addView(v);
            }
        }
    }

    /**
     * visible is inherited state. While the window is showing, a configuration change reattaches
     * the embedded View in case it lost its parent, and the parent check makes this a no-op if it
     * is still attached.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (visible) {
            inflateActivityLayout(activityView);
        }
    }

    /**
     * Detaches the embedded View from whatever parent holds it after the base dismiss. A later
     * createView() or inflateActivityLayout() can then add it again instead of skipping it for
     * having a parent.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (activityView != null) {
            ViewParent parent = activityView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(activityView);
            }
        }
    }

    /**
     * With a null listener the event is dropped, but exitGame() in the close handler still runs.
     */
    private void onCancel(boolean isExit) {
        if (actionListener != null) {
            actionListener.onCancel(isExit);
        }
    }

    private void onSubmit(String name, String identityNumber) {
        if (actionListener != null) {
            actionListener.onSubmit(name, identityNumber);
        }
    }

    /**
     * Listen for submissions and cancellations
     */
    public interface OnActionListener {
        /**
         * Receives the entered text as read from the form; this class does no validation before
         * the call.
         */
        void onSubmit(String name, String identityNumber);

        /**
         * isExit is true only when the check level is above SKIP, and ULIdCheckTool.exitGame() is
         * called right after this returns.
         */
        void onCancel(boolean isExit);

    }


}

package cn.norrovia.idcheck;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import cn.norrovia.idcheck.tools.IdCheckResourceTool;
import cn.norrovia.idcheck.tools.IdCheckShareInfo;

/**
 * Helpers for the identity dialog: saved identity, field values, leaving the game.
 */
public class ULIdCheckTool {

    /**
     * Reads the saved identity; fields never saved come back empty, never null.
     */
    public static ULIdCheckManager.IdentityInfo loadIdentityInfo(Context context) {
        // "" as the default keeps both fields non-null for callers, even when nothing was ever
        // saved.
        IdCheckShareInfo shareInfo = IdCheckShareInfo.getInstance();
        String name = shareInfo.getString(context, ULIdCheckConstant.SHARE_IDENTITY_INFO,
                ULIdCheckConstant.IDENTITY_NAME_KEY, "");
        String identityNumber = shareInfo.getString(context, ULIdCheckConstant.SHARE_IDENTITY_INFO,
                ULIdCheckConstant.IDENTITY_NUMBER_KEY, "");
        return new ULIdCheckManager.IdentityInfo(name, identityNumber);
    }

    /**
     * Text of the name field in the dialog's view, as typed.
     */
    public static String getEditName(Context context, View view) {
        return getEditText(context, view, "ul_et_identity_name");
    }

    /**
     * Text of the identity number field in the dialog's view, as typed.
     */
    public static String getEditIdentityNumber(Context context, View view) {
        return getEditText(context, view, "ul_et_identity_number");
    }

    /**
     * The view must hold a field with that id; otherwise findViewById gives null and this throws
     * NullPointerException.
     */
    private static String getEditText(Context context, View view, String idName) {
        EditText editText = view.findViewById(IdCheckResourceTool.getId(context, idName));
        return editText.getText().toString();
    }

    /**
     * Finishes the manager's activity, then kills this process.
     */
    public static void exitGame() {
        // finish() only asks the activity to close, while killProcess ends the process at once, so
        // the activity's later lifecycle calls may never run. The process is killed even when no
        // activity is held.
        Activity activity = ULIdCheckManager.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}

package cn.norrovia.base.adv;

import android.text.TextUtils;

import cn.norrovia.base.ULLog;

/**
 * The ad record: one line for each step of an ad, in the log.
 */
public class ULAdvRecord {
    private static final String TAG = "ULAdvRecord";
    private static ULAdvRecord instance;

    public static synchronized ULAdvRecord getInstance() {
        if (instance == null) {
            instance = new ULAdvRecord();
        }
        return instance;
    }

    public String getRecordFormat(String... parts) {
        // Joins the parts with '|', so ("A", "b", "c") gives "A|b|c".
        return TextUtils.join("|", parts);
    }

    public void upDateAdvRecord(String record) {
        // The record is only logged, at info level under ULAdvRecord; nothing is stored.
        ULLog.i(TAG, record);
    }
}

/*
 * Holds the settings for identity checks, play-time control and spending control, built once
 * through the nested Builder. The Builder starts from defaults: strict check level, both controls
 * on, payment on, age level -1, Sunday/Friday/Saturday as week holidays and an empty holiday list.
 * Each fluent setter overwrites one field and returns the same Builder, and build() copies every
 * field into a fresh config through the protected setters. Because those setters are protected,
 * code outside the package and its subclasses can only read a built config. The two nested classes
 * carry account settings for identity-check backends, and build() links only
 * OfficialAuthenticationConfig into the result.
 */
package cn.norrovia.idcheck;

import android.view.View;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ULIdCheckConfig {

    /**
     * One of the ULIdCheckConstant IDENTITY_CHECK_LEVEL values 0 to 3. ULIdCheckDialog treats
     * anything above SKIP (1) as mandatory, so closing its window then exits the game.
     */
    private int identityCheckLevel;
    private boolean playControlEnable;
    private boolean consumptionControlEnable;
    /**
     * Specific dates treated as holidays. build() stores the builder's list reference, so later
     * changes to the list passed to holidays() show through here.
     */
    private List<Calendar> holidays;
    /**
     * Day-of-week numbers in Calendar's encoding, where Calendar.SUNDAY is 1 and Calendar.SATURDAY
     * is 7.
     */
    private List<Integer> weekHolidays;
    private boolean passInAuthOnTemp;
    /**
     * Seconds between repeated identity queries, per the builder's documentation. Zero or less
     * means no loop, and the Builder leaves it at 0 unless it is set.
     */
    private int queryTimerLoopTime;
    /**
     * ULIdCheckDialog shows an age badge only when this is 8, 12 or 16. The Builder default of -1
     * shows none.
     */
    private int gameAgeLevel;
    private boolean showIdentityDialogAlways;
    private boolean payEnabled;
    private boolean hideWarning;
    /**
     * Held as a direct reference to the View, with no copy.
     */
    private View activityView;

    private OfficialAuthenticationConfig officialAuthenticationConfig;

    public int getIdentityCheckLevel() {
        return identityCheckLevel;
    }

    protected void setIdentityCheckLevel(int identityCheckLevel) {
        this.identityCheckLevel = identityCheckLevel;
    }

    public boolean isPlayControlEnable() {
        return playControlEnable;
    }

    protected void setPlayControlEnable(boolean playControlEnable) {
        this.playControlEnable = playControlEnable;
    }

    public boolean isConsumptionControlEnable() {
        return consumptionControlEnable;
    }

    protected void setConsumptionControlEnable(boolean consumptionControlEnable) {
        this.consumptionControlEnable = consumptionControlEnable;
    }

    public List<Calendar> getHolidays() {
        return holidays;
    }

    protected void setHolidays(List<Calendar> holidays) {
        this.holidays = holidays;
    }

    public List<Integer> getWeekHolidays() {
        return weekHolidays;
    }

    protected void setWeekHolidays(List<Integer> weekHolidays) {
        this.weekHolidays = weekHolidays;
    }

    public boolean isPassInAuthOnTemp() {
        return passInAuthOnTemp;
    }

    protected void setPassInAuthOnTemp(boolean passInAuthOnTemp) {
        this.passInAuthOnTemp = passInAuthOnTemp;
    }

    public int getQueryTimerLoopTime() {
        return queryTimerLoopTime;
    }

    protected void setQueryTimerLoopTime(int queryTimerLoopTime) {
        this.queryTimerLoopTime = queryTimerLoopTime;
    }

    public int getGameAgeLevel() {
        return gameAgeLevel;
    }

    protected void setGameAgeLevel(int gameAgeLevel) {
        this.gameAgeLevel = gameAgeLevel;
    }

    public boolean isShowIdentityDialogAlways() {
        return showIdentityDialogAlways;
    }

    protected void setShowIdentityDialogAlways(boolean showIdentityDialogAlways) {
        this.showIdentityDialogAlways = showIdentityDialogAlways;
    }

    public boolean isPayEnabled() {
        return payEnabled;
    }

    protected void setPayEnabled(boolean payEnabled) {
        this.payEnabled = payEnabled;
    }

    public boolean isHideWarning() {
        return hideWarning;
    }

    protected void setHideWarning(boolean hideWarning) {
        this.hideWarning = hideWarning;
    }

    public View getActivityView() {
        return activityView;
    }

    protected void setActivityView(View activityView) {
        this.activityView = activityView;
    }

    public OfficialAuthenticationConfig getOfficialAuthenticationConfig() {
        return officialAuthenticationConfig;
    }

    protected void setOfficialAuthenticationConfig(OfficialAuthenticationConfig officialAuthenticationConfig) {
        this.officialAuthenticationConfig = officialAuthenticationConfig;
    }

    public static class Builder {
        /**
         * Defaults to the strictest level (3). A caller that never calls identityCheckLevel() gets
         * full authentication, and the dialog's close button then exits the game.
         */
        private int identityCheckLevel = ULIdCheckConstant.IDENTITY_CHECK_LEVEL_STRICT;
        private boolean playControlEnable = true;
        private boolean consumptionControlEnable = true;
        private List<Integer> weekHolidays;
        private List<Calendar> holidays;
        private boolean passInAuthOnTemp;
        /**
         * Left at 0, which per queryTimerLoopTime() means the identity query does not loop.
         */
        private int queryTimerLoopTime;
        /**
         * -1 matches none of the GAME_AGE_LEVEL constants, so the dialog's age badge stays hidden.
         */
        private int gameAgeLevel = -1;
        private boolean showIdentityDialogAlways = false;
        private boolean payEnabled = true;
        private boolean hideWarning = false;

        private View activityView;

        private OfficialAuthenticationConfig officialAuthenticationConfig;

        /**
         * Calendar.SUNDAY, FRIDAY and SATURDAY give the default week list [1, 6, 7]. The holiday
         * list starts empty rather than null, so a built config has a usable list unless
         * holidays(null) is called.
         */
        public Builder() {
            weekHolidays = new ArrayList<>();
            weekHolidays.add(Calendar.SUNDAY);
            weekHolidays.add(Calendar.FRIDAY);
            weekHolidays.add(Calendar.SATURDAY);
            holidays = new ArrayList<>();
        }

        /**
         * Set identity check levels
         *
         * @param identityCheckLevel {@link ULIdCheckConstant#IDENTITY_CHECK_LEVEL_CLOSE} Close the identity check
         *                           {@link ULIdCheckConstant#IDENTITY_CHECK_LEVEL_SKIP} Skipping a particular situation
         *                           {@link ULIdCheckConstant#IDENTITY_CHECK_LEVEL_FORMAT} Identity Format Verification
         *                           {@link ULIdCheckConstant#IDENTITY_CHECK_LEVEL_STRICT} Strict Authentication
         */
        public Builder identityCheckLevel(int identityCheckLevel) {
            this.identityCheckLevel = identityCheckLevel;
            return this;
        }

        /**
         * @param playControlEnable If true enables the minor time control
         */
        public Builder playControlEnable(boolean playControlEnable) {
            this.playControlEnable = playControlEnable;
            return this;
        }

        /**
         * @param consumptionControlEnable If to enable the payment amount control of minors
         */
        public Builder consumptionControlEnable(boolean consumptionControlEnable) {
            this.consumptionControlEnable = consumptionControlEnable;
            return this;
        }

        /**
         * @param holidays Calculate the holiday for minors to play
         * @see Calendar
         */
        public Builder holidays(List<Calendar> holidays) {
            // Replaces the default empty list rather than adding to it. Passing null leaves the
            // built config with a null list.
            this.holidays = holidays;
            return this;
        }

        /**
         * @param weekHolidays Day calculation of minors gameplay, set to default weekend
         * @see Calendar
         */
        public Builder weekHolidays(List<Integer> weekHolidays) {
            // Replaces the Sunday/Friday/Saturday default entirely. To add a day, the caller must
            // pass the full list including the defaults they want to keep.
            this.weekHolidays = weekHolidays;
            return this;
        }

        /**
         * @param passInAuthOnTemp Whether to enable temporary remedial query using historical identity information
         */
        public Builder passInAuthOnTemp(boolean passInAuthOnTemp) {
            this.passInAuthOnTemp = passInAuthOnTemp;
            return this;
        }

        /**
         * @param queryTimerLoopTime Identity check query loop time (s), less than or equal to 0 does not loop
         */
        public Builder queryTimerLoopTime(int queryTimerLoopTime) {
            this.queryTimerLoopTime = queryTimerLoopTime;
            return this;
        }

        /**
         * @param gameAgeLevel Set game eligibility
         */
        public Builder gameAgeLevel(int gameAgeLevel) {
            this.gameAgeLevel = gameAgeLevel;
            return this;
        }

        /**
         * @param showIdentityDialogAlways Whether to always pop up real-name authentication, similar to revocation
         */
        public Builder showIdentityDialogAlways(boolean showIdentityDialogAlways) {
            this.showIdentityDialogAlways = showIdentityDialogAlways;
            return this;
        }

        /**
         * @param payEnabled Whether to enable payment (default true), if false, payment is disabled
         */
        public Builder payEnable(boolean payEnabled) {
            this.payEnabled = payEnabled;
            return this;
        }

        /**
         * @param hideWarning Whether to hide the risk warning
         */
        public Builder hideWarning(boolean hideWarning) {
            this.hideWarning = hideWarning;
            return this;
        }

        /**
         * @param activityView Embed the Activity's View into the real-name authentication interface
         */
        public Builder activityView(View activityView) {
            this.activityView = activityView;
            return this;
        }

        /**
         * 官方授权配置信息
         */
        public Builder officialAuthenticationConfig(OfficialAuthenticationConfig officialAuthenticationConfig) {
            this.officialAuthenticationConfig = officialAuthenticationConfig;
            return this;
        }

        /**
         * Can be called more than once, and each call creates a new config. All such configs share
         * this Builder's list objects and its View and OfficialAuthenticationConfig references.
         */
        public ULIdCheckConfig build() {
            ULIdCheckConfig config = new ULIdCheckConfig();
            config.setIdentityCheckLevel(identityCheckLevel);
            config.setPlayControlEnable(playControlEnable);
            config.setConsumptionControlEnable(consumptionControlEnable);
            config.setHolidays(holidays);
            config.setWeekHolidays(weekHolidays);
            config.setPassInAuthOnTemp(passInAuthOnTemp);
            config.setQueryTimerLoopTime(queryTimerLoopTime);
            config.setGameAgeLevel(gameAgeLevel);
            config.setShowIdentityDialogAlways(showIdentityDialogAlways);
            config.setPayEnabled(payEnabled);
            config.setHideWarning(hideWarning);
            config.setActivityView(activityView);
            config.setOfficialAuthenticationConfig(officialAuthenticationConfig);
            return config;
        }
    }

    /**
     * 腾讯云配置
     */
    public static class TencentCloudConfig {

        /**
         * Plain holder with no constructor arguments; both values stay null until their setters
         * run. build() never attaches this class to a config.
         */
        private String secretId;
        private String secretKey;

        public String getSecretId() {
            return secretId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        /**
         * @param secretId secretId
         */
        public void setSecretId(String secretId) {
            this.secretId = secretId;
        }

        /**
         * @param secretKey secretKey
         * @see #setSecretId(String)
         */
        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }
    }

    /**
     * 官方配置
     */
    public static class OfficialAuthenticationConfig {
        /**
         * Values for the official authentication backend. They start null and are filled through
         * plain setters after construction.
         */
        private String gameCode;
        private String secret;
        /**
         * Stored as given with no copy, and this class reads no keys from it.
         */
        private JsonObject extra;

        public String getGameCode() {
            return gameCode;
        }

        public String getSecret() {
            return secret;
        }

        /**
         * 由游戏提供唯一标识，该标识用来绑定防沉迷系统与通用的实名认证系统提供方（官方接口）
         */
        public void setGameCode(String gameCode) {
            this.gameCode = gameCode;
        }

        /**
         * 防沉迷系统与官方接口的加密密钥
         */
        public void setSecret(String secret) {
            this.secret = secret;
        }

        /**
         * 扩展数据
         */
        public JsonObject getExtra() {
            return extra;
        }

        public void setExtra(JsonObject extra) {
            this.extra = extra;
        }
    }

}

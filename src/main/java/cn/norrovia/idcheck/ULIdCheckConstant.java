package cn.norrovia.idcheck;

/**
 * Shared constants. The numeric levels and types are compared by value elsewhere, so changing a
 * number changes behaviour.
 */
public class ULIdCheckConstant {

    /**
     * Identity check mode
     */
    public final static int IDENTITY_CHECK_MODE_TENCENT_CLOUD = 1;
    /**
     * Mode values start at 1, so 0 matches neither mode.
     */
    public final static int IDENTITY_CHECK_MODE_OFFICIAL_AUTHENTICATION = 2;


    /**
     * Identity check level - Close identity check
     */
    public static final int IDENTITY_CHECK_LEVEL_CLOSE = 0;

    /**
     * Identity check level - Skip some cases where minors cannot identify (to experience)
     */
    public static final int IDENTITY_CHECK_LEVEL_SKIP = 1;

    /**
     * Identity check level - Identity Format Verification
     */
    public static final int IDENTITY_CHECK_LEVEL_FORMAT = 2;

    /**
     * Identity check level - Strict Authorization
     */
    public static final int IDENTITY_CHECK_LEVEL_STRICT = 3;

    /**
     * Default time point (hour)
     */
    public static final int DEFAULT_TIME_POINT = 20;

    /**
     * Match 8 ages
     */
    public static final int GAME_AGE_LEVEL_8 = 8;
    /**
     * Match 12 ages
     */
    public static final int GAME_AGE_LEVEL_12 = 12;
    /**
     * Match 16 ages
     */
    public static final int GAME_AGE_LEVEL_16 = 16;

    /**
     * Identity type - Tourists, i.e. accounts are not used for real name authentication
     */
    public static final int IDENTITY_TYPE_TOURIST = 0;
    /**
     * Identity type - minors, i.e. accounts using real names for under-18s
     */
    public static final int IDENTITY_TYPE_UNDER_AGE = 1;
    /**
     * Identity type - Adult, same account using real name certified adult
     */
    public static final int IDENTITY_TYPE_ADULT = 2;

    /**
     * Server time query address
     */
    public static final String TIME_URL = "http://rnregister.idcheck.example/returntime";

    /**
     * Historical input retention prefix
     */
    public static final String SHARE_HISTORY_PREFIX = "history_";
    /**
     * Share Base File Name (previous name/identification number)
     */
    public static final String SHARE_IDENTITY_INFO = "identityInfo";
    /**
     * Share base file names (entered history)
     */
    public static final String IDENTITY_INFO_SHARED_NAME_INPUT_HISTORY = "identityInputHistory";
    /**
     * name
     */
    public static final String IDENTITY_NAME_KEY = "name";
    /**
     * Identification number
     */
    public static final String IDENTITY_NUMBER_KEY = "identityNumber";

    /**
     * Tag strings used to tell the play-time-end and forbidden-time dialogs apart. They must stay
     * distinct from each other.
     */
    public static final String PLAY_TIME_END_DIALOG_TAG = "playTimeEndDialogTag";
    public static final String FORBIDDEN_TIME_DIALOG_TAG = "forbiddenTimeDialogTag";

    /**
     * Keys looked up in OfficialAuthenticationConfig.getExtra().
     */
    public static final String EXTRA_CONFIG_HOST = "officialAuthHost";
    public static final String EXTRA_CONFIG_OFFICIAL_AUTH_APP_ID = "officialAuthAppId";
    public static final String EXTRA_CONFIG_OFFICIAL_AUTH_BIZ_ID = "officialAuthBizId";
}

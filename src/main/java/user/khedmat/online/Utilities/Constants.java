/*
 * Holds the app-wide constants: the base address for API calls, two integer codes, a log tag, and
 * the string keys under which values are stored and read back. Two of these keys, SHARED_DEVICEID
 * and SHARED_AUTHORITYID, are read from the default shared preferences by KeyGeneration.token.
 */
package user.khedmat.online.Utilities;

public class Constants {


    /**
     * It ends with "/", so a relative path is joined directly after it with no separator.
     */
    public static final String BASE_URL = "https://api.service.example/api/";

    public static final int CODE1 = 1;
    public static final int CODE2 = 2;

    public static final String SHARED_PREFS_KEY = "MySharedPreferenceKeyKey";

    /**
     * These two keys use bare numbers rather than the "KeyN" form, so they cannot clash with any
     * key in that series.
     */
    public static final String SHARED_LAT_X = "1";
    public static final String SHARED_LNG_Y = "2";

    public final static String SHARED_NAME_CITY = "MySharedNAMECITYKey";
    public final static String SHARED_ID_CITY = "MySharedCityKey";

    public final static String SHARED_SUB_NAME = "MySharedSUNBorderKey";
    public final static String SHARED_SUB_DESCRIBE = "MySharedDESCRIBEKey";
    public final static String SHARED_SUB_ID = "MySharedSUBorderKey";

    public final static String SHARED_TOKEN = "KeyToken";
    public final static String SHARED_TYPE = "TypeKey";

    public final static String SHARED_USER_NAME = "MySharedUSERnameYKey";
    public final static String SHARED_USER_FAMILY = "MySharedUSERfamilyYKey";
    public final static String SHARED_USER_GENDER = "MySharedUSERgenderYKey";


    /**
     * Tag passed to log calls, so the app's messages can be filtered under one name.
     */
    public static final String LOG_KEY = "MONO";


    /**
     * Keys from here on follow the "KeyN" numbering, and each string must stay unique across the
     * class. When two constants are used as preference keys and share the same text, they read and
     * write the same stored entry.
     */
    public final static String SHARED_TASK_NAME = "Key1";
    public final static String SHARED_TASK_ID = "Key2";
    public final static String SHARED_ANDROID_ID = "Key3";
    public final static String SHARED_FRELN_IMG = "Key4";
    public final static String SHARED_FRELN_RATE = "Key5";
    public final static String SHARED_FRELN_NAME = "Key6";
    public final static String SHARED_FRELN_ABOUT = "Key7";

    public final static String SHARED_FRELN_STATUS = "Key8";
    public final static String SHARED_FRELN_ISBAN = "Key9";
    public final static String SHARED_FRELN_ISSEND = "Key10";
    public final static String SHARED_FRELN_FIRSTNAME = "Key11";
    public final static String SHARED_FRELN_LASTNAME = "Key12";

    public final static String SHARED_HEADTASK_ID_FREELANCER = "Key13";
    public final static String SHARED_HEADTASK_FREELANCER = "Key14";
    public final static String SHARED_FRELN_ISSMS = "Key15";

    public final static String SHARED_SKILL_ID = "Key16";
    public final static String SHARED_SKILL_NAME = "Key17";

    public final static String SHARED_STARTWORK = "Key18";

    public final static String SHARED_HEAD_NAME = "Key19";
    public final static String SHARED_HEAD_ID = "Key20";

    public final static String SHARED_PROVINCE_ID = "Key21";
    public final static String SHARED_PROVINCE_NAME = "Key22";
    public final static String SHARED_IMAGE_URL = "Key23";


    public final static String SHARED_LAST_HEAD_ID = "Key24";
    /**
     * Read by KeyGeneration.token with "guest" as its default. While nothing is stored here, the
     * token is the plain string "guest".
     */
    public static final String SHARED_AUTHORITYID = "Key25";


    /**
     * Read by KeyGeneration.token and placed before the authority value ahead of encoding. The
     * default is "guest" when nothing is stored.
     */
    public static final String SHARED_DEVICEID = "Key26";
    public final static String SHARED_NATIONAL_ID = "Key27";
    public final static String SHARED_BIRTHDAY = "Key28";
    public final static String SHARED_FRELN_GENDER = "Key29";
    /**
     * The numbering skips Key30 and Key32, so a new key can take either number as long as no other
     * constant uses it.
     */
    public final static String SHARED_LAST_HEAD_NAME = "Key31";
    public final static String SHARED_FRELN_GRADE = "Key33";

    public final static String SHARED_USER_DISTRICT_ID = "Key34";

    public final static String SHARED_IDENTITY = "Key35";

    public final static String SHARED_USER_DISTRICT_NAME = "Key36";
    public final static String SHARED_USER_ADDRESS = "Key37";
    public final static String SHARED_ADDRESS_DETIAL = "Key38";

    public final static String SHARED_USER_LATLOC = "Key39";
    public final static String SHARED_USER_LONGLOC = "Key40";

    /**
     * This constant and several that follow have no SHARED_ prefix, but they share the same "KeyN"
     * namespace and must not repeat a number.
     */
    public final static String SCREEN_MAP_LOCATION = "Key41";

    public final static String SHARED_FREELAN_STATUS = "Key42";

    public final static String FREELAN_ID = "Key43";
    public final static String ASCK_AGAIN_LOCATION_POPUP = "Key44";
    public final static String APPLICATION_VERSION = "Key45";
    public final static String DOWNLOAD_FROM_CAFE_BAZAR = "Key46";
    /**
     * Key47 is not used, so Key46 is followed directly by Key48.
     */
    public final static String SHOW_STATUS_FROM_LISTENER = "Key48";
    public final static String IS_EDIT_FREELANCER = "Key49";
    public final static String FREELAN_UNIQUE_ID = "Key50";
    public final static String SHARED_USER_ADDRESS_DESC = "Key51";
    public final static String SHARED_UPDATE_BANNER_ID = "Key52";

}

/*
 * Gathers the app's shared constants: SharedPreferences key strings, default values for those
 * settings, numeric limits, timing intervals and server URL templates. Classes read the keys
 * through PokemonHelper.getSharedPreferences; FilterActivity and PokeAlarmService use
 * PREF_ALARM_SOUND, PREF_NR_ACCOUNTS and PREF_NOTIFICATION_ENABLED, and LocationTracker uses
 * MIN_UPDATE_INTERVAL as its floor.
 */
package com.rennevex.pokemonalarm;

public class Constants {
    public static final int MAX_FAIL_COUNTER = 60;
    public static final int MAX_CS_CREATED_TIME = 1200;

    public static final int MAX_ALERT_RADIUS = 2000;
    public static final int MAX_ALERT_RADIUS_FREE = 1000;
    public static final int MAX_SCAN_RADIUS = 600;

    /**
     * Default alert radius; equal to MAX_ALERT_RADIUS_FREE, so the default stays within both the
     * free and the full cap.
     */
    public static final int ALERT_RADIUS = 1000;

    public static final String PREF_SHOW_POKE_USERS = "show_poke_users";
    public static final boolean SHOW_POKE_USER = false;

    /**
     * Used as a key prefix with the pokemon id appended, e.g. id 25 is stored under
     * "alarm_sound25", so each id has its own tone entry.
     */
    public static final String PREF_ALARM_SOUND = "alarm_sound";

    public static final String PREF_FILTER_ON_MAP = "filter_on_map";

    public static final int MAX_DISPLAY_DISTANCE = 2000;

    /**
     * Ids run from 1 upward; FilterActivity derives a row's id as its index in the name list plus
     * one.
     */
    public static final int MAX_POKEMON_ID = 151;

    public static final String PREF_NOTIFICATION_ENABLED = "notification_enabled";

    public static final String PREF_LAST_APP_UPDATE_CHECK = "last_app_update_check";

    public static final String SHARED_PREFERENCE_FILE = "PokeAlarm";

    public static final String PREF_PASSWORD = "password";

    public static final String PREF_USERNAME = "username";

    public static final String PREF_DISPLAYED_NEW_SETTING_DIAG = "displayed_new_settings_diag";

    public static final String PREF_NR_ACCOUNTS = "nr_accounts";

    public static final String PREF_POKEMON_FILTER = "pokemon_filter";

    public static final String PREF_SCAN_RADIUS = "scan_radius";

    public static final String PREF_SHOW_REVIEW = "show_review";

    public static final String PREF_SHOW_SCAN_LOCATION_AVATAR = "show_scan_location_avatar";

    public static final String PREF_ALWAYS_VIBRATE = "always_vibrate";

    public static final String PREF_CAMERA_ZOOM = "camera_zoom";

    public static final String PREF_USE_SCANNER = "use_scanner";

    public static final String PREF_USE_CROWDSOURCED = "crowd_sourced";

    public static final String PREF_OPEN_CNT = "open_cnt";

    public static final String PREF_ALERT_RADIUS = "alert_radius";

    public static final String PREF_USER_PROPERTIES_SET = "user_properties_set";

    public static final String PREF_UPDATE_INTERVAL = "update_interval";

    public static final String PREF_IS_G = "is_g";

    public static final int ICON_WIDTH = 150;
    public static final int ICON_HEIGHT = 150;


    public static final float MAP_CAMERA_ZOOM = 14;

    /**
     * Both values are 10 * 1000 = 10 000 ms; LocationTracker.startSensing raises any shorter
     * interval to MIN_UPDATE_INTERVAL.
     */
    public static final int MIN_UPDATE_INTERVAL = 10 * 1000;
    public static final int UPDATE_INTERVAL = 10 * 1000;

    public static final int SCAN_RADIUS = 600;

    public static final double CATCHABLE_DISTANCE = 70;

    public static final boolean SHOW_SCAN_LOCATION_AVATAR = true;

    public static final String POKETRACK_WEBSITE = "https://site.example/";

    public static final int REV_OPEN_CNT = 4;

    public static final String DIST_UPLOAD_URL = "https://tracker.example/locate";

    /**
     * Filled with String.format: two floating-point values, then an integer radius. Passing an int
     * to %f throws IllegalFormatConversionException. Not final, so a run can point it at another
     * server.
     */
    public static String DIST_DOWNLOAD_URL = "https://tracker.example/locate?lat=%f&lon=%f&radius=%d";

    /**
     * 2 * 60 * 60 * 1000 = 7 200 000, two hours in milliseconds.
     */
    public static final int CS_CHECKINTERVAL = 2 * 60 * 60 * 1000;

    public static final boolean DISABLE_LOCATE = false;

    public static final long DIST_UPLOAD_INTERVAL = 1 * 60 * 1000;
    /**
     * Unlike the neighbouring values these two are not final and can be reassigned at runtime;
     * they start at 60 000 and 120 000.
     */
    public static long MIN_GET_PTDIST = 1 * 60 * 1000;
    public static long MAX_ACTIVATION_WAIT = 2 * 60 * 1000;

    /**
     * With PRO_VERSION false in BuildConfig this evaluates to true.
     */
    public static final boolean FORCE_CS_ONLY_DEFAULT = !BuildConfig.PRO_VERSION;
    public static final boolean USE_CS_DEFAULT = true;
    /**
     * Tracks DISABLE_LOCATE, so it is false while that flag is false.
     */
    public static final boolean USE_SCAN_DEFAULT = DISABLE_LOCATE;

    /**
     * Carries no *1000 factor, unlike the millisecond values above: 4 * 3600 = 14 400.
     */
    public static final long APP_UPDATE_INTERVAL = 4 * 3600;

    public static final int MAX_NR_ACCOUNTS = 10;

    public static final int MAX_NR_ACCOUNTS_FREE = 3;

    public static final String PREF_FORCE_CROWDSOURCE_ONLY = "force_crowd_source_only";

    public static final float CAMERA_ZOOM = 5;

    public static final long PTC_LOGIN_INTERVAL = 30 * 60 * 1000;  // 30 min

}

/*
 * Holds static constants used across the app: resource type and entry names as strings, API base
 * URLs and path segments, loader keys, sound and music type codes, ad identifiers, intent action
 * strings and a notification ID. BASE_URL is the only value worked out at run time; the rest are
 * literals.
 */
package com.selmevel.relaxingnaturesounds.utils;

public class Constants {
    /**
     * Resource types and resource entry names kept as plain strings rather than R IDs, such as the
     * "drawable" type with an entry like "ic_notif_icon_play".
     */
    public static class RESOURCE_CONSTANTS {

        public static String RES_STRING = "string";
        public static String RES_DRAWABLE = "drawable";

        public static String STRING_APP_NAME = "app_name";

        public static String DRAWABLE_STOP = "ic_notif_icon_stop";
        public static String DRAWABLE_PLAY = "ic_notif_icon_play";
        public static String DRAWABLE_PAUSE = "ic_notif_icon_pause";
        public static String DRAWABLE_LAUNCHER_FOREGROUND = "ic_launcher_foreground";
        public static String DRAWABLE_MUSIC = "img_music";

    }

    /**
     * The system property is read once, when the class loads, and the literal fallback is used if
     * it is unset; changing the property later has no effect.
     */
    public static final String BASE_URL = System.getProperty("api.baseUrl", "https://api.example/");
    public static final String STAGING_BASE_URL = "https://staging-api.example/";
    /**
     * The path segments end in "/", so plain concatenation works: CUSTOMER_BASE_URL + ROUTE_MUSIC
     * + POST_INCREMENT_MUSIC gives "customer/music/incrementMusicDownloads".
     */
    public static final String CUSTOMER_BASE_URL = "customer/";

    public static final String ROUTE_ADMIN = "admin/";
    public static final String ROUTE_MUSIC = "music/";
    public static final String ROUTE_WALLPAPER = "wallpaper/";

    public static final String POST_FEEDBACK = "addFeedback";
    public static final String POST_INCREMENT_MUSIC = "incrementMusicDownloads";
    public static final String POST_INCREMENT_WALLPAPER = "incrementWallpapersDownloads";

    public static final String KEY_CATEGORY = "category";

    public static final String TOPIC = "com.selmevel.relaxwatersounds";

    public static final String ADMOB_TEST_ID = "ca-app-pub-3940256099942544/2247696110";
    public static final String AD_REWARD_VIDEO_DEBUG = "ca-app-pub-3940256099942544/5224354917";

    public static final String CATEGORY_COLLECTION = "Categories";
    public static final String WALLPAPER_COLLECTION = "Wallpapers";

    public static final String MUSIC_CATEGORY_NAME = "Music";
    public static final String HOME_CATEGORY_ID = "Home";

    /**
     * This value includes the leading dot, unlike OGG_AUDIO_FORMAT below, which is the bare
     * extension.
     */
    public static final String AUDIO_FORMAT = ".ogg";

    public static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";

    /**
     * These are the plain integers 1, 2, 3 and 4 written in binary, not bit flags: 0b11 equals
     * 0b01 | 0b10, so they must be compared with ==, never tested as masks.
     */
    public static final int KEY_LOADER_OFFLINE_SOUND = 0b000000001;
    public static final int KEY_LOADER_OFFLINE_MUSIC = 0b000000010;
    public static final int KEY_LOADER_DOWNLOADS_ROOT = 0b000000011;
    public static final int KEY_LOADER_FAVORITES_ROOT = 0b000000100;
    public static final String KEY_SELECTION = "selection";
    public static final String KEY_SELECTION_ARGS = "selectionArgs";
    public static final String MP3_AUDIO_FORMAT = "mp3";
    public static final String M4A_AUDIO_FORMAT = "m4a";
    public static final String OGG_AUDIO_FORMAT = "ogg";
    public static final String KEY_RATE_US = "rateUs";

    public static final long DEFAULT_TIME = 180;


    /**
     * The same applies here: ONLINE_MUSIC (3) equals ONLINE_SOUND | OFFLINE_SOUND, so only
     * equality tells the four types apart.
     */
    public static final int ONLINE_SOUND = 0b0001;
    public static final int OFFLINE_SOUND = 0b0010;
    public static final int ONLINE_MUSIC = 0b0011;
    public static final int OFFLINE_MUSIC = 0b0100;

    /**
     * These values (7, 6, 5, 99) do not overlap the codes 1–4 above.
     */
    public static final int FACEBOOK_NATIVE = 7;
    public static final int SOUND_AD = 6;
    public static final int MUSIC_AD = 5;
    public static final int AD = 99;

    public static final String FB_NATIVE_DEBUG = "VID_HD_16_9_46S_APP_INSTALL#YOUR_PLACEMENT_ID";

    /**
     * Interface fields are implicitly public static final, so these are constants even without the
     * final keyword.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.selmevel.relaxwatersounds.action.main";
        public static String PLAY_ACTION = "com.selmevel.relaxwatersounds.action.play";
        public static String PAUSE_ACTION = "com.selmevel.relaxwatersounds.action.pause";
        public static String PAUSE_ACTION_NOISY = "com.selmevel.relaxwatersounds.action.pause.noisy";
        public static String STOP_ACTION = "com.selmevel.relaxwatersounds.action.stop";
    }

    /**
     * This ID is implicitly static final, like the ACTION fields.
     */
    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }
}

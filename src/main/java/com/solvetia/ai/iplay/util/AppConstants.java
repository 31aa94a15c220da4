/*
 * Holds shared constants in nested groups: upgrade hosts, URL templates, result, request, state,
 * level, status and mode codes, app categories, intent extra keys and package names. It also holds
 * permission arrays and one permission check. Nothing here keeps state apart from the non-final
 * fields, which any code can reassign at runtime.
 */
package com.solvetia.ai.iplay.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

@SuppressLint("NewApi")
public class AppConstants {

    /**
     * Entries are either bare host names or an IP with an explicit port.
     */
    public final static String[] upgradeHosts = new String[]{"upgrade.vendor-a.example", "upgrade.vendor-b.example", "203.0.113.10:7780"};

    public final static int TYPE_UPGRADE = 1;

    public final static int TYPE_AD = 2;

    /**
     * Not final, so it can be changed at runtime; as a short it cannot exceed 32767.
     */
    public static short maxRetries = 100;

    public final static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * INSTALL_PACKAGES is granted only to system or platform-signed apps, while
     * REQUEST_INSTALL_PACKAGES is the API 26 permission that ordinary apps declare.
     */
    public final static String[] installPermissions = {
            Manifest.permission.INSTALL_PACKAGES,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };


    /**
     * Calls Context.checkSelfPermission directly on API 23 and later, where it exists, and goes
     * through ContextCompat below that; the class-level NewApi suppression covers the guarded
     * direct call.
     */
    public static boolean hasPermission(final Context context, final String perm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (context.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED);
        }
        return (androidx.core.content.ContextCompat
                .checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * These names are ordinal: RESULT_1 to RESULT_4 hold 17 to 20, the same values as ACTION_17 to
     * ACTION_20 in AppSettings.
     */
    public static class ResultCodes {
        public final static int RESULT_1 = 0x11;

        public final static int RESULT_2 = 0x12;

        public final static int RESULT_3 = 0x13;

        public final static int RESULT_4 = 0x14;
    }

    public static class RequestCodes {
        public final static int REQUEST_257 = 257;

        public final static int REQUEST_258 = 258;
    }

    /**
     * Here each name gives the decimal value of its hex literal, e.g. CODE_1001 is 0x3E9 = 1001.
     */
    public static class StateCodes {
        public final static int CODE_0 = 0x00;

        public final static int CODE_1 = 0x01;

        public final static int CODE_21 = 0x15;

        public final static int CODE_99 = 0x63;

        public final static int CODE_100 = 0x64;

        public final static int CODE_1001 = 0x3E9;

        public final static int CODE_1002 = 0x3EA;
    }

    public static class Charsets {
        public final static String UTF_8 = "UTF-8";
    }

    public static final class Category {
        public static final String CATEGORY_AUDIO = "Audio";
        public static final String CATEGORY_VIDEO = "Video";

        public static final String CATEGORY_TOOLS = "Tools";

        public static final String CATEGORY_SYSTEM = "System";

        public static final String CATEGORY_CHAT = "Chat";

        public static final String CATEGORY_GAME = "Game";
    }

    /**
     * LEVEL_NONE, like RESULT_NONE and STATUS_NONE below, uses -1 to mean no value.
     */
    public static class Levels {
        public static final int LEVEL_NONE = -0x01;

        public static final int LEVEL_0 = 0x00;

        public static final int LEVEL_1 = 0x01;

        public static final int LEVEL_2 = 0x02;

        public static final int LEVEL_3 = 0x03;
    }

    /**
     * Apart from APPSTORE_URL and AD_IMAGE_URL, these fields are not final and can be reassigned
     * at runtime.
     */
    public static class Urls {
        /**
         * The name to resolve is appended directly after "name=".
         */
        public static String DNS_RESOLVE_URL = "https://dns.google.com/resolve?name=";

        /**
         * Six %s slots: the host first, then the values for content, sign, pkg, vcode and gid, in
         * that order.
         */
        public static String MARKET_APP_LIST_URL = "http://%s/bosscms/market/applist?content=%s&sign=%s&pkg=%s&vcode=%s&gid=%s";

        public static String FEEDBACK_URL = ("http://" + "message.vendor-b.example" + "/FeedbackCms") + "/FeedbackApi/addExceptioninfo.action";

        /**
         * Ends with '?', so a query string is appended with no separator.
         */
        public static final String APPSTORE_URL = "http://" + "upgrade.vendor-a.example" + "/bosscms/market/appstore?";

        public static String EPG_URL = "http://epg.vendor-c.example/live/epg/";
        /**
         * Takes the same six slots, in the same order, as MARKET_APP_LIST_URL.
         */
        public static String AD_INFO_URL = "http://%s/bosscms/ad/info?content=%s&sign=%s&pkg=%s&vcode=%s&gid=%s";
        public static final String AD_IMAGE_URL = "http://download.vendor-d.example/ad/image/20211112164427.png";
    }

    public static class Results {
        public static final int RESULT_NONE = -0x01;

        public static final int RESULT_0 = 0x00;

        public static final int RESULT_1 = 0x01;

        public static final int RESULT_2 = 0x02;
    }

    public static class Types {
        public static final int TYPE_0 = 0x00;

        public static final int TYPE_1 = 0x01;

        public static final int TYPE_2 = 0x02;

        public static final int TYPE_3 = 0x03;
    }

    public static class Statuses {
        public static final int STATUS_NONE = -0x01;

        public static final int STATUS_0 = 0x00;

        public static final int STATUS_1 = 0x01;

        public static final int STATUS_2 = 0x02;

        public static final int STATUS_3 = 0x03;

        public static final int STATUS_4 = 0x04;

        public static final int STATUS_5 = 0x05;
    }

    /**
     * There is no mode 3; the values are 1, 2, 4 and 5.
     */
    public static class Modes {
        public static final int MODE_1 = 0x01;
        public static final int MODE_2 = 0x02;
        public static final int MODE_4 = 0x04;
        public static final int MODE_5 = 0x05;

    }
    public static class IntentKeys {
        public final static String TITLE = "title";
        public final static String VIDEO_TYPE = "videoType";
        public final static String DRAMA_INFO = "dramaInfo";
        public final static String EPISODES_LIST = "episodes_list";
        public final static String INSTALL_APK_PATH = "install_apk_path";

    }

    /**
     * Application IDs; passing one that is not installed to IntentUtil.launchPackage shows the
     * app_not_found toast instead of launching.
     */
    public static class PackageNames {
        public static final String NETFLIX = "com.netflix.mediaclient";//奈非
        public static final String BLACKBOX_IPTV = "com.blackbox.iptv";//直播
        public static final String PLAY_STORE = "com.android.vending";//谷歌商店
        public static final String SOLVETIA_HOTTV = "com.solvetia.ai.hottv";
        public static final String YOUTUBE_TV = "com.google.android.youtube.tv";//谷歌yotube
        public static final String AMAZON_PRIME = "com.amazon.avod.thirdpartyclient";//亚马逊视频
        public static final String VALOR_MFC = "com.valor.mfc.droid.tvapp.generic";
        public static final String BLACKBOX_STORE = "com.blackbox.store";//黑盒商店
        public static final String TV_SETTINGS = "com.android.tv.settings";
    }
}

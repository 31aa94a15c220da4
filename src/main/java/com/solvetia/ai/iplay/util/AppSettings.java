/*
 * Static settings: channel code, request, download, action and message codes, server address, and
 * cache paths built from the application's cache directory. Several fields call
 * MyApplication.getInstance() or DeviceInfo.getDeviceId() in static initializers, so the access
 * that first initializes a class needs the application instance in place. Constant fields such as
 * CHANNEL_CODE and the int codes are inlined by the compiler and do not trigger this.
 */
package com.solvetia.ai.iplay.util;

import android.os.Environment;

import com.solvetia.ai.iplay.MyApplication;

public class AppSettings {

    public final static boolean DEBUG = false;

    /**
     * Not set here; both stay null until other code assigns them.
     */
    public static String cachedKey;
    public static String cachedDeviceId;


    public final static String PLAYER_PACKAGE = "com.moon.android.moonplayer";
    public final static String UPDATE_APK_NAME = "update.apk";

    public final static String CHANNEL_CODE = "22202";
    public static boolean ENABLE_CACHE = true;

    /**
     * The hex literals read digit by digit, so 0x200309 is followed by 0x200310, and 0x20030A to
     * 0x20030F go unused.
     */
    public final static int REQUEST_CODE_1 = 0x200301;

    public final static int REQUEST_CODE_2 = 0x200302;

    public final static int REQUEST_CODE_3 = 0x200303;

    public final static int REQUEST_CODE_4 = 0x200304;

    public final static int REQUEST_CODE_5 = 0x200305;

    public final static int REQUEST_CODE_6 = 0x200306;

    public final static int REQUEST_CODE_7 = 0x200307;

    public final static int REQUEST_CODE_8 = 0x200308;

    public final static int REQUEST_CODE_9 = 0x200309;

    public final static int REQUEST_CODE_10 = 0x200310;

    public final static int REQUEST_CODE_11 = 0x300311;

    public final static int REQUEST_CODE_12 = 0x400411;



    public final static String EXTRA_PARAM1 = "intent_param1";

    public final static String EXTRA_PARAM2 = "intent_param2";

    /**
     * Resolves to the cache directory plus "/just22202"; ALL_LIST_CACHE_PATH likewise ends in
     * "/AllList22202".
     */
    public final static String JUST_CACHE_PATH = MyApplication.getInstance()
            .getCacheDir().getAbsolutePath() + "/just" + CHANNEL_CODE;

    public final static String ALL_LIST_CACHE_PATH = MyApplication.getInstance()
            .getCacheDir().getAbsolutePath() + "/AllList" + CHANNEL_CODE;

    public final static class ServerConfig {
        public final static String SERVER_URL = "http://whlist.vendor-e.example:9011";
        /**
         * Reading this initializes ChannelInfo, which calls DeviceInfo.getDeviceId(); it is not a
         * compile-time constant.
         */
        public final static String CHANNEL_KEY = ChannelInfo.channelKey;
    }

    public final static class PlayerStates {
        public static final int STATE_0 = 0x00;

        public static final int STATE_1 = 0x01;

        public static final int STATE_2 = 0x02;

        public static final int STATE_3 = 0x03;

        public static final int STATE_4 = 0x04;

        public static final int STATE_5 = 0x05;

        public static final int STATE_6 = 0x06;

        public static final int STATE_7 = 0x07;
    }

    public final static class DownloadCodes {
        public static final int DOWNLOAD_CODE_1 = 0x300001;

        public static final int DOWNLOAD_CODE_2 = 0x300002;

        public final static int DOWNLOAD_CODE_3 = 0x300003;
    }

    public static class ChannelInfo {
        private static final String channelNumber = CHANNEL_CODE;
        private static final String channelKey = DeviceInfo.getDeviceId();
    }

    public static class Limits {
        public final static int MAX_COUNT = 6;
    }

    public static class DataPaths {
        public final static int DATA_CODE = 257;
        /**
         * With the usual /data data directory, this becomes "/data/data/<package>/".
         */
        public final static String DATA_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + ApiConfig.getPackageName() + "/";
    }

    public static class DefaultValues {
        public final static String DEFAULT_VALUE = "0";
    }

    public static class CachePaths {
        private static final String CACHE_DIR = MyApplication.getInstance().getCacheDir().getAbsolutePath();


        /**
         * channelNumber is a constant, so this reads as "<cacheDir>/auth22202" without
         * initializing ChannelInfo.
         */
        public static final String AUTH_PATH = CACHE_DIR + "/auth" + ChannelInfo.channelNumber;

        public static final String LEFTMENU_PATH = CACHE_DIR + "/leftmenu" + ChannelInfo.channelNumber;
    }

    public static class ActionCodes {

        /**
         * Each name gives the decimal value: ACTION_17 is 0x11 = 17; 26 to 31 are not defined, so
         * ACTION_32 follows ACTION_25.
         */
        public final static int ACTION_17 = 0x11;

        public final static int ACTION_18 = 0x12;

        public final static int ACTION_19 = 0x13;

        public final static int ACTION_20 = 0x14;

        public final static int ACTION_21 = 0x15;

        public final static int ACTION_22 = 0x16;

        public final static int ACTION_23 = 0x17;

        public final static int ACTION_24 = 0x18;

        public final static int ACTION_25 = 0x19;


        public final static int ACTION_32 = 0x20;

        public final static int ACTION_33 = 0x21;
    }

    public static class MessageTypes {

        public static final int MESSAGE_1 = 0x01;

        public static final int MESSAGE_2 = 0x02;

        public static final int MESSAGE_3 = 0x03;

        public static final int MESSAGE_4 = 0x04;

        public static final int MESSAGE_5 = 0x05;

        public static final int MESSAGE_6 = 0x06;

        public static final int MESSAGE_7 = 0x07;

        public static final int MESSAGE_8 = 0x08;

        public static final int MESSAGE_9 = 0x09;

        /**
         * Named by decimal value: 0x10 = 16 and 0x1001 = 4097.
         */
        public static final int MESSAGE_16 = 0x10;

        public static final int MESSAGE_4097 = 0x1001;
    }
}

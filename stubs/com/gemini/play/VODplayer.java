// Stand-in for the gemini VOD core (a native player library with no usable build here): it keeps the
// VOD list status the app sets.
package com.gemini.play;

public class VODplayer {

    private static volatile int listType;

    private static volatile int listPage;

    public static void initVodListStatus(int type, int page) {
        listType = type;
        listPage = page;
    }
}

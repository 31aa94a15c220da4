// Stand-in for the gemini VOD core (a native player library with no usable build here). The list status
// steers only the core's own list screens, which are not here, so setting it does nothing.
package com.gemini.play;

public class VODplayer {

    public static void initVodListStatus(int type, int page) {
    }
}

/*
 * One eagerly created instance writes debug, info and verbose messages to android.util.Log under
 * the tag iPlay.
 */
package com.solvetia.ai.iplay.util;

import android.util.Log;

/** The app's log, written under one tag. */
public class Logger {

    private static final String TAG = "iPlay";

    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * log writes at verbose level.
     */
    public void log(String msg) {
        Log.v(TAG, msg);
    }
}

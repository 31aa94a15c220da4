/*
 * Reads and writes typed values in the private "iplay_prefs" preferences file, and every write
 * goes through apply, so the in-memory value changes at once and the disk write is queued. An
 * instance holds nothing but the SharedPreferences handle, so any number of them see the same
 * values, including the new one that each getInstance call makes.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvetia.ai.iplay.MyApplication;

import java.util.HashSet;
import java.util.Set;

/** The app's shared preferences. */
public class PrefsHelper {

    private static final String PREFS_NAME = "iplay_prefs";

    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new helper over the application object on every call, so it can be used where no
     * Activity context is at hand.
     */
    public static PrefsHelper getInstance() {
        return new PrefsHelper(MyApplication.getInstance());
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Returns a copy, so a caller may change the result without touching the preferences' own set;
     * a missing key gives an empty set.
     */
    public Set<String> getStringSet(String key) {
        return new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
    }

    /**
     * Stores a copy, so later changes to the caller's set do not alter what is written.
     */
    public void putStringSet(String key, Set<String> values) {
        prefs.edit().putStringSet(key, new HashSet<>(values)).apply();
    }
}

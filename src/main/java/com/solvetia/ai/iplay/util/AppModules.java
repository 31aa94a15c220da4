/*
 * Keeps favourite channel names in a static list mirrored to preferences as a string set. load
 * replaces the list from storage, and toggleFavorite updates both the list and the stored set.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * App-wide module state: the names of the favourite live channels, kept in preferences.
 */
public class AppModules {
    private static final String KEY_FAVORITE_NAMES = "favorite_names";

    /** Names of the favourite live channels; LiveIndexActivity builds category 1001 from them. */
    public static List<String> favoriteNames = new ArrayList<>();

    /** Reads the saved favourite names (called once when the app starts). */
    public static void load(Context context) {
        favoriteNames = new ArrayList<>(new PrefsHelper(context).getStringSet(KEY_FAVORITE_NAMES));
    }

    /**
     * Adds the name when it is not a favourite, else removes it, then saves the names.
     * Returns true when the name is a favourite afterwards.
     */
    public static synchronized boolean toggleFavorite(Context context, String name) {
        // Works on a copy and swaps the reference, so code holding the old list never sees it
        // change. For example, [A, B] toggling B gives [A] and false.
        List<String> names = new ArrayList<>(favoriteNames);
        boolean added = !names.remove(name);
        if (added) {
            names.add(name);
        }
        favoriteNames = names;
        // Saved as a set, so the order is not kept across restarts.
        new PrefsHelper(context).putStringSet(KEY_FAVORITE_NAMES, new HashSet<>(names));
        return added;
    }
}

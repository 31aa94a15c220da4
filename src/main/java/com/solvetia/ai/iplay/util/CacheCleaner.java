/*
 * Recursively deletes what is inside the cache and files folders. deleteContents walks depth
 * first, so each folder is empty before its own delete.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;

import java.io.File;

/** Empties the app's cache and files folders (the folders themselves stay). */
public class CacheCleaner {

    private CacheCleaner() {
    }

    /** Deletes the contents of the internal and external cache folders. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /** Deletes the contents of the internal files folder. */
    public static void clearFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        // A null folder, such as an absent external cache, or an unreadable one gives null
        // children and is skipped.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // A failed delete is logged and the walk goes on.
            if (!child.delete()) {
                Logger.getInstance().debug("CacheCleaner could not delete " + child);
            }
        }
    }
}

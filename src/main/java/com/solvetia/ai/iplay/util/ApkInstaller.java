/*
 * Static helpers for an apk on disk. install wraps the file in a FileProvider content Uri and
 * fires an ACTION_VIEW intent with the apk MIME type. deleteApk removes the file and logs only
 * when the delete fails.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/** Hands a downloaded apk to the system installer, or removes it. */
public class ApkInstaller {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private ApkInstaller() {
    }

    /** Starts the install screen for the apk at path (nothing when there is no such file). */
    public static void install(Context context, String path) {
        // An empty path, a missing file or a directory returns quietly with no log.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        // The Uri authority is the package name plus ".fileprovider" and must match the provider
        // declared for this app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content Uri from the app's FileProvider: apps targeting SDK 24+ may not hand out file Uris.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(path)), APK_MIME_TYPE);
        // NEW_TASK lets a non-Activity context start the screen; the read grant lets the installer
        // open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // e.g. no installer on this device
            Logger.getInstance().info("ApkInstaller cannot start the install of " + path + ": " + e);
        }
    }

    /** Deletes the apk at path if it exists. */
    public static void deleteApk(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            Logger.getInstance().debug("ApkInstaller could not delete " + path);
        }
    }
}

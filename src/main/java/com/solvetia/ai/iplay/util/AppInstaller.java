/*
 * Runs app-update downloads. download claims the package name in a shared in-progress set, fetches
 * the url on a new thread to getApkPath's file, and on success posts ApkInstaller.install to the
 * main thread. The name is released in every case, so a failed download can be requested again.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.model.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/** Downloads an app update to its apk path and hands it to ApkInstaller. */
public class AppInstaller {

    private static AppInstaller instance;
    private final Logger logger = Logger.getInstance();
    /**
     * Package names with a download under way; guarded by its own monitor, because worker threads
     * remove names from it.
     */
    private final Set<String> downloading = new HashSet<String>();

    private AppInstaller() {
    }

    public static synchronized AppInstaller getInstance() {
        if (instance == null) {
            instance = new AppInstaller();
        }
        return instance;
    }

    /** The apk file of a package: <files dir>/<pkgName>.apk, a root of the app's FileProvider. */
    public String getApkPath(String pkgName) {
        // CacheCleaner.clearFiles empties this folder, removing downloaded apks with it.
        return new File(MyApplication.getInstance().getFilesDir(), pkgName + ".apk").getAbsolutePath();
    }

    /** Downloads info's url on a background thread, then starts its install on the main thread. */
    public void download(final AppInfo info) {
        final String pkgName = info.getPkgname();
        if (TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        synchronized (downloading) {
            // add returns false for a name already present, so a second request for that package
            // while one is running is dropped.
            if (!downloading.add(pkgName)) {
                return; // this package is on its way already
            }
        }
        final Context context = MyApplication.getInstance();
        final String path = getApkPath(pkgName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(info.getUrl(), new File(path));
                    // Posted to the main looper so the install starts there rather than on this
                    // worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ApkInstaller.install(context, path);
                        }
                    });
                } catch (IOException e) {
                    // Failures only log; nothing is installed and no message is shown.
                    logger.debug("AppInstaller download failed: " + info.getUrl() + " " + e);
                } finally {
                    // In finally so that even an unchecked exception frees the name.
                    synchronized (downloading) {
                        downloading.remove(pkgName);
                    }
                }
            }
        }, "AppInstaller-" + pkgName).start();
    }

    /** Writes url to a temporary file beside target, then renames it, so target is whole or absent. */
    private void fetch(String url, File target) throws IOException {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 30 s for the connect and for each read, so a stalled server ends in an
        // IOException.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        try {
            // Anything but 200 throws, so an error page is never saved as an apk.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // && binds tighter than ||: a target that exists and cannot be deleted throws at once;
            // otherwise a failed rename throws.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
        } finally {
            conn.disconnect();
            // Removes a leftover .part after any failure; after a successful rename the .part no
            // longer exists.
            if (part.exists()) {
                part.delete();
            }
        }
    }
}

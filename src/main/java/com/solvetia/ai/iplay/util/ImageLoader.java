/*
 * loadImage tags the view with its url and serves a cache hit at once. Otherwise it shows the
 * placeholder and fetches on a two-thread pool, and the decoded bitmap is cached and posted back
 * only if the view still carries that url.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shows the placeholder at once, then the image fetched over HTTP (kept in a small memory cache). */
public class ImageLoader {

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The default size measure counts entries, so this holds 32 bitmaps whatever their size.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(32);

    public static void loadImage(Context context, final ImageView view, final String url, int placeholderRes) {
        // The placeholder resource id doubles as the tag key, so callers must pass a real resource
        // id.
        view.setTag(placeholderRes, url);
        Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(placeholderRes);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(() -> {
            final Bitmap bitmap = fetch(url);
            if (bitmap == null) {
                // A failed fetch is not cached, so the next load of that url tries again.
                return;
            }
            cache.put(url, bitmap);
            mainHandler.post(() -> {
                // The view may have been bound to another image meanwhile.
                if (url.equals(view.getTag(placeholderRes))) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows 5 s to connect and 10 s per read; a timeout throws and yields null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status, leaves the placeholder showing.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

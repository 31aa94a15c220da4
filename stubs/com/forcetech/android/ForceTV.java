// Stand-in for the ForceTV p2p engine (a native library with no usable build here): it turns a p2p
// host and channel id into a plain http play URL and measures the download speed of that URL.
package com.forcetech.android;

import com.solvetia.ai.iplay.model.ForceTVChannelInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ForceTV {

    /** The local port of the TV core, set by the app. */
    public static int port;

    private static final int SAMPLE_BYTES = 16 * 1024;

    /** The channel id and URL last started; null when stopped. */
    private static volatile String[] started;

    public static void stop() {
        started = null;
    }

    /** "http://host/media/id" for a p2p://host/id address; "" when a part is empty. */
    public String getPlayUrl(String host, String id) {
        if (host == null || host.isEmpty() || id == null || id.isEmpty()) {
            return "";
        }
        String url = "http://" + host + "/media/" + id;
        started = new String[]{id, url};
        return url;
    }

    /** The speed of the started channel, measured by reading a few KB of its URL; null when it isn't started. */
    public ForceTVChannelInfo getChannelInfo(String id) {
        String[] current = started;
        if (current == null || !current[0].equals(id)) {
            return null;
        }
        long begin = System.nanoTime();
        long bytes = 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(current[1]).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestProperty("Range", "bytes=0-" + (SAMPLE_BYTES - 1));
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; bytes < SAMPLE_BYTES && (n = in.read(buf)) > 0; ) {
                    bytes += n;
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        long micros = Math.max(1, (System.nanoTime() - begin) / 1000);
        ForceTVChannelInfo info = new ForceTVChannelInfo();
        // bits per microsecond * 1000 = kbit/s
        info.setDownload_flowkbps(String.valueOf(bytes * 8 * 1000 / micros));
        return info;
    }
}

package ev.player.net;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts form parameters on a background thread; the callback runs on the main thread. */
public class HttpClient {

    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface RequestCallback {
        void Success(String result);

        /** status is the HTTP status, or 0 when no answer came. */
        void Failure(String strMsg, int status);
    }

    public void request(final String url, final AjaxParams params, final RequestCallback cb) {
        Thread thread = new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                byte[] body = (params == null ? "" : params.toString()).getBytes(StandardCharsets.UTF_8);
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                final int status = conn.getResponseCode();
                if (status / 100 != 2) {
                    mainHandler.post(() -> cb.Failure("HTTP " + status, status));
                    return;
                }
                final String result = read(conn.getInputStream());
                mainHandler.post(() -> cb.Success(result));
            } catch (IOException e) {
                final String msg = String.valueOf(e);
                mainHandler.post(() -> cb.Failure(msg, 0));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "HttpClient");
        thread.setDaemon(true);
        thread.start();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

// Stand-in for the afinal library's HTTP client: HttpURLConnection on a
// background thread, with the callbacks on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {

    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FinalHttp");
        t.setDaemon(true);
        return t;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int timeout = 10000;

    private int retries = 0;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configRequestExecutionRetryCount(int count) {
        this.retries = count;
    }

    public void get(String url, AjaxCallBack<String> callBack) {
        request("GET", url, callBack);
    }

    public void post(String url, AjaxCallBack<String> callBack) {
        request("POST", url, callBack);
    }

    private void request(final String method, final String url, final AjaxCallBack<String> callBack) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            mainHandler.post(callBack::onStart);
        }
        executor.execute(() -> {
            IOException last = null;
            for (int attempt = 0; attempt <= retries; attempt++) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method);
                    if ("POST".equals(method)) {
                        conn.setDoOutput(true);
                        conn.getOutputStream().close();
                    }
                    final int status = conn.getResponseCode();
                    if (status / 100 != 2) {
                        final IOException error = new IOException("HTTP " + status);
                        mainHandler.post(() -> callBack.onFailure(error, status, error.getMessage()));
                        return;
                    }
                    final String body = read(conn.getInputStream());
                    mainHandler.post(() -> callBack.onSuccess(body));
                    return;
                } catch (IOException e) {
                    last = e;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            final IOException error = last;
            mainHandler.post(() -> callBack.onFailure(error, 0, String.valueOf(error)));
        });
    }

    static String read(InputStream in) throws IOException {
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

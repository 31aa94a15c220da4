// Stand-in for the afinal library's HTTP client: HttpURLConnection on a
// background thread, with the callbacks on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request with HttpURLConnection on a shared pool of daemon threads, and posts the
 * result to the main thread. onStart runs at once when the call comes from the main thread;
 * otherwise it is posted there too. An IOException is retried up to retries more times. A non-2xx
 * answer fails at once with no retry.
 */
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
        request("GET", url, null, callBack);
    }

    public void post(String url, AjaxCallBack<String> callBack) {
        request("POST", url, null, callBack);
    }

    /** Posts params as a form. */
    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        request("POST", url, params, callBack);
    }

    private void request(final String method, final String url, final AjaxParams params,
            final AjaxCallBack<String> callBack) {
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
                        byte[] body = (params == null ? "" : params.toString()).getBytes(StandardCharsets.UTF_8);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body);
                        }
                    }
                    final int status = conn.getResponseCode();
                    if (status / 100 != 2) {
                        final IOException error = new IOException("HTTP " + status);
                        mainHandler.post(() -> callBack.onFailure(error, status, error.getMessage()));
                        return;
                    }
                    final String body;
                    try (InputStream in = conn.getInputStream()) {
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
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
}

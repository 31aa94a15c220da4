/*
 * Sends one FinalHttp POST per call and turns FinalHttp's callback into RequestCallback. A new
 * client is made each time, so no settings are shared between requests.
 */
package ev.player.net;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** Posts form parameters through FinalHttp; the callback runs on the main thread. */
public class HttpClient {

    private static final int TIMEOUT_MS = 15000;

    public interface RequestCallback {
        void onSuccess(String result);

        /** status is the HTTP status, or 0 when no answer came. */
        void onFailure(String strMsg, int status);
    }

    public void request(final String url, final AjaxParams params, final RequestCallback cb) {
        FinalHttp http = new FinalHttp();
        // The timeout is 15000 ms, that is 15 seconds.
        http.configTimeout(TIMEOUT_MS);
        http.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                cb.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The throwable is dropped; only the message and FinalHttp's error number reach
                // the caller.
                cb.onFailure(strMsg, errorNo);
            }
        });
    }
}

/*
 * Fetches product JSON and CSS text over HTTP through HttpBaseNew and turns each outcome into a
 * LoadCallback call. loadJson sends a conditional GET to jsonUrl: a 304 reuses the transport's
 * stored response, and any other error-free status goes on to ProductsResponseHandler. loadText
 * sends a plain GET to url. Exceptions are logged, and then no callback is made.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import org.json.JSONObject;
import org.qualaro.bank.http.HttpBaseNew;

public final class ProductsHttpLoader implements ContentLoader {
    public static ProductsHttpLoader instance;

    /**
     * The CSS address is set by ProductsManager.loadCss, and jsonUrl by ProductsBuilder. Both live
     * on the shared instance, so each must be set before its load.
     */
    public String url;
    public String jsonUrl;

    @Override
    public final void loadJson(final ProductsBuilder.LoadCallback callback) {
        final HttpBaseNew.HttpTransport transport = new HttpBaseNew.HttpTransport(this.jsonUrl, HttpBaseNew.HttpTransport.METHOD.GET, HttpBaseNew.HttpTransport.RESPONSE_FORMAT.JSON_HTML);
        // Both timeouts are 60000 ms, that is 60 seconds.
        transport.setConnectTimeout(60000);
        transport.setReadTimeout(60000);
        final ProductsHttpLoader loader = this;
        HttpBaseNew.sendConditional(transport, new HttpCallback() {

            @Override
            public final void onResponse(HttpBaseNew.HttpTransport response) {
                try {
                    if (response.getErrors().isEmpty()) {
                        if (response.getStatusCode() != 304) {
                            HttpBaseNew.send(response, new ProductsResponseHandler(loader, callback), true);
                        } else {
                            // 304: the previously received content is still current
                            Object stored = response.getResponse(false);
                            // A stored JSONObject is delivered with true; anything else is
                            // delivered as null with false.
                            callback.onJson(stored instanceof JSONObject ? (JSONObject) stored : null, stored instanceof JSONObject);
                        }
                    } else {
                        // Transport errors give null with false, which sends ProductsBuilder to
                        // its cache fallback.
                        callback.onJson((JSONObject) null, false);
                    }

                } catch (Exception error) {
                    String errMsg = error.getMessage();
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }

                    LoggerHolder.logger.error(errMsg, error);
                }
            }
        }, true);
    }

    @Override
    public final void loadText(final ProductsBuilder.LoadCallback callback) {
        final ProductsHttpLoader loader = this;
        HttpBaseNew.send(new HttpBaseNew.HttpTransport(this.url, HttpBaseNew.HttpTransport.METHOD.GET, HttpBaseNew.HttpTransport.RESPONSE_FORMAT.PLAIN), new HttpCallback() {

            @Override
            public final void onResponse(HttpBaseNew.HttpTransport response) {
                try {
                    // Only an error-free 200 counts; any other status, including 304, yields
                    // onText(null, false).
                    if (response.getErrors().isEmpty() && response.getStatusCode() == 200) {
                        String text = (String) response.getResponse(true);
                        callback.onText(text, true);
                    } else {
                        callback.onText(null, false);
                    }

                } catch (Exception error) {
                    String errMsg = error.getMessage();
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }

                    LoggerHolder.logger.error(errMsg, error);
                }
            }
        }, false);
    }
}

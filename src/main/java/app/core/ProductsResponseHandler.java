/*
 * Turns the final HTTP response for the products JSON into one onJson call on the LoadCallback
 * supplied by ProductsHttpLoader.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import org.json.JSONObject;
import org.qualaro.bank.http.HttpBaseNew;

final class ProductsResponseHandler extends HttpCallback {
    private ProductsHttpLoader loader;
    private ProductsBuilder.LoadCallback callback;

    ProductsResponseHandler(final ProductsHttpLoader loader, final ProductsBuilder.LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public final void onResponse(final HttpBaseNew.HttpTransport response) {
        try {
            // The body is read before the checks. Only an error-free 200 with a JSONObject body is
            // delivered with true; anything else is delivered as null with false.
            Object body = response.getResponse(true);
            if (response.getErrors().isEmpty() && response.getStatusCode() == 200 && body instanceof JSONObject) {
                this.callback.onJson((JSONObject) body, true);
            } else {
                this.callback.onJson(null, false);
            }

        } catch (Exception error) {
            // An exception, including one thrown inside the callback, is logged here.
            String errMsg = error.getMessage();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.error(errMsg, error);
        }
    }
}

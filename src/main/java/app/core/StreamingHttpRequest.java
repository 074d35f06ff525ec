/*
 * GET request traced as HTTP_REQUEST that hands the raw OkHttp response to its callback.
 */
package app.core;

import com.evdedex.infra.otel.LPTraceType;

import okhttp3.Response;

public final class StreamingHttpRequest extends GetRequest {

    public StreamingHttpRequest(String url) {
        super(url, LPTraceType.HTTP_REQUEST);
    }

    @Override
    public final void handleResponse(Response response) {
        if (this.callback != null) {
            // A null response is turned into an error. Otherwise the response goes to onSuccess
            // with its body not read here. With no callback set, nothing happens.
            if (response == null) {
                deliverError(new Exception("No Stream Available!"));
            } else {
                this.callback.onSuccess(response);
            }
        }
    }
}

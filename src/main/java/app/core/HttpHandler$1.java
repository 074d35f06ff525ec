package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback. The optional listener is told first, then the outcome is passed to the request.
 */
final class HttpHandler$1 implements Callback {
    private Trace callbackHolder;
    private HttpRequest httpRequest;

    HttpHandler$1(final Trace callbackHolder, final HttpRequest httpRequest) {
        this.callbackHolder = callbackHolder;
        this.httpRequest = httpRequest;
    }

    @Override
    public final void onFailure(final Call call, final IOException ex) {
        final Logger4 logger = Logger4.INSTANCE;
        Logger4.warn("HttpHandler", "onFailure ", ex);
        final Trace callbackHolder = this.callbackHolder;
        if (callbackHolder != null) {
            final RequestListener resource = callbackHolder.resource;
            if (resource != null) {
                resource.onFailure(callbackHolder.traceId);
            }
        }
        this.httpRequest.deliverError(ex);
    }

    @Override
    public final void onResponse(final Call call, final Response response) {
        final Logger4 logger = Logger4.INSTANCE;
        final String string = "onResponse from URL: " + response.request().url();
        Preconditions.checkNotNullParameter("HttpHandler", "");
        Preconditions.checkNotNullParameter(string, "");
        Logger4.info("HttpHandler", string, null);
        final Trace callbackHolder = this.callbackHolder;
        if (callbackHolder != null) {
            final RequestListener resource = callbackHolder.resource;
            if (resource != null) {
                resource.onSuccess(callbackHolder.traceId);
            }
        }
        this.httpRequest.handleResponse(response);
    }
}

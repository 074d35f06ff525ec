/*
 * Logs each OkHttp outcome under the HttpHandler tag, then passes it to the HttpRequest it was
 * built for: a failure goes to deliverError and a response goes to handleResponse. Before that,
 * the trace's RequestListener is told, keyed by the trace id.
 */
package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback. The optional listener is told first, then the outcome is passed to the request.
 */
final class HttpResponseCallback implements Callback {
    /**
     * May be null, or may have no resource; either way no listener is told and only the request
     * hears the outcome.
     */
    private Trace trace;
    private HttpRequest httpRequest;

    HttpResponseCallback(final Trace trace, final HttpRequest httpRequest) {
        this.trace = trace;
        this.httpRequest = httpRequest;
    }

    @Override
    public final void onFailure(final Call call, final IOException ex) {
        Logger4.warn("HttpHandler", "onFailure ", ex);
        // Read once into a local so the null check and the field reads below use the same trace.
        final Trace trace = this.trace;
        if (trace != null) {
            final RequestListener resource = trace.resource;
            if (resource != null) {
                resource.onFailure(trace.traceId);
            }
        }
        this.httpRequest.deliverError(ex);
    }

    @Override
    public final void onResponse(final Call call, final Response response) {
        final String string = "onResponse from URL: " + response.request().url();
        Preconditions.checkNotNullParameter("HttpHandler", "");
        Preconditions.checkNotNullParameter(string, "");
        Logger4.info("HttpHandler", string, null);
        final Trace trace = this.trace;
        if (trace != null) {
            final RequestListener resource = trace.resource;
            if (resource != null) {
                resource.onSuccess(trace.traceId);
            }
        }
        // Any response that arrives counts as success for the listener, whatever its status code;
        // judging the status is left to the request.
        this.httpRequest.handleResponse(response);
    }
}

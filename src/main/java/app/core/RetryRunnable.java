package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * Sends one attempt of a request on the shared client (pinned when the request names pins); a
 * retry is a new RetryRunnable over the same request. The answer reaches the request through
 * HttpResponseCallback, with the request's trace.
 */
public final class RetryRunnable implements Runnable {
    private final HttpRequest request;

    public RetryRunnable(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        OkHttpClient client = NetworkComponents.instance.getClient();
        List<String> pins = request.getCertificatePins();
        try {
            if (!pins.isEmpty()) {
                CertificatePinner.Builder pinner = new CertificatePinner.Builder();
                String host = URI.create(request.url).getHost();
                for (String pin : pins) {
                    pinner.add(host, pin);
                }
                client = client.newBuilder().certificatePinner(pinner.build()).build();
            }
            Trace trace = TelemetryManager.sendTrace(request.traceType, new ArrayList<>());
            client.newCall(HttpHandler.OkHttpRequestFactory.buildRequest(request))
                    .enqueue(new HttpResponseCallback(trace, request));
        } catch (IllegalArgumentException ex) {
            Logger4.warn("HttpHandler", "bad request " + request.url, ex);
            request.deliverError(ex);
        }
    }
}

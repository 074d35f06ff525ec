package com.evdedex.infra.network.http.request;

import android.util.Pair;

import app.core.RequestBody3;
import app.core.ResponseCallback;

import com.evdedex.infra.network.http.HttpException;
import com.evdedex.infra.otel.LPTraceType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request of the messaging layer: its body, method, headers, timeout in milliseconds (sent
 * as LP-timeout), trace type and URL. setCallback(callback) sets who gets the answer; a 2xx answer's body goes to onSuccess, any other status to onError as an
 * HttpException, a transport failure to onError as it came.
 */
public abstract class HttpRequest {
    public enum HttpMethod {
        GET, POST, PUT, HEAD
    }

    protected RequestBody3 body;
    public final HttpMethod method;
    public final List<Pair<String, String>> headers = new ArrayList<>();
    public int timeout;
    public LPTraceType traceType;
    public String url;
    private List<String> pins = new ArrayList<>();
    /** Who gets the answer (set through setCallback(callback)). */
    protected ResponseCallback callback;

    protected HttpRequest(String url, HttpMethod method, LPTraceType traceType) {
        this.url = url;
        this.method = method;
        this.traceType = traceType;
    }

    public abstract void setBody(RequestBody3 body);

    public abstract RequestBody3 getBody();

    /** Adds a header; the same name may be added more than once. */
    public final void addHeader(String name, String value) {
        headers.add(new Pair<>(name, value));
    }

    /** The certificate pins (sha256/...) the host must match; none means no pinning. */
    public final void setCertificatePins(List<String> certificatePins) {
        pins = certificatePins == null ? new ArrayList<>() : certificatePins;
    }

    public final List<String> getCertificatePins() {
        return pins;
    }

    public final void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public final void deliverError(Exception error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    /** Takes the answer: its body as text (deliverText(Response)); a streaming request takes it unread. */
    public void handleResponse(Response response) {
        deliverText(response);
    }

    @SuppressWarnings("unchecked")
    public final void deliverText(Response response) {
        String text;
        try (ResponseBody body = response.body()) {
            text = body == null ? "" : body.string();
        } catch (IOException ex) {
            deliverError(ex);
            return;
        }
        if (callback == null) {
            return;
        }
        if (response.isSuccessful()) {
            callback.onSuccess(text);
        } else {
            callback.onError(new HttpException(response.code(), text));
        }
    }
}

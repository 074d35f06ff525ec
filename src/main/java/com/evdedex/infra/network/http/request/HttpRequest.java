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
 * One HTTP request of the messaging layer: a holds the body, b the method, c the headers, f the
 * timeout in milliseconds (sent as LP-timeout), i the trace type, j the URL. e(callback) sets who
 * gets the answer; a 2xx answer's body goes to onSuccess, any other status to onError as an
 * HttpException, a transport failure to onError as it came.
 */
public abstract class HttpRequest {
    public enum HttpMethod {
        GET, POST, PUT, HEAD
    }

    protected RequestBody3 a;
    public final HttpMethod b;
    public final List<Pair<String, String>> c = new ArrayList<>();
    public int f;
    public LPTraceType i;
    public String j;
    private List<String> pins = new ArrayList<>();
    /** Who gets the answer (set through e(callback)). */
    protected ResponseCallback d;

    protected HttpRequest(String url, HttpMethod method, LPTraceType traceType) {
        this.j = url;
        this.b = method;
        this.i = traceType;
    }

    public abstract void b(RequestBody3 body);

    public abstract RequestBody3 b();

    /** Adds a header; the same name may be added more than once. */
    public final void b(String name, String value) {
        c.add(new Pair<>(name, value));
    }

    /** The certificate pins (sha256/...) the host must match; none means no pinning. */
    public final void a(List<String> certificatePins) {
        pins = certificatePins == null ? new ArrayList<>() : certificatePins;
    }

    public final List<String> a() {
        return pins;
    }

    public final void e(ResponseCallback callback) {
        this.d = callback;
    }

    @SuppressWarnings("unchecked")
    public final void e(Exception error) {
        if (d != null) {
            d.onError(error);
        }
    }

    /** Takes the answer: its body as text (e(Response)); a streaming request takes it unread. */
    public void c(Response response) {
        e(response);
    }

    @SuppressWarnings("unchecked")
    public final void e(Response response) {
        String text;
        try (ResponseBody body = response.body()) {
            text = body == null ? "" : body.string();
        } catch (IOException ex) {
            e((Exception) ex);
            return;
        }
        if (d == null) {
            return;
        }
        if (response.isSuccessful()) {
            d.onSuccess(text);
        } else {
            d.onError(new HttpException(response.code(), text));
        }
    }
}

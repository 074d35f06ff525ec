package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

/**
 * HTTP PUT variant. Its body is held in field body, which getBody and setBody read or replace.
 */
public final class PutAuthRequest extends HttpRequest {
    private static final HttpMethod PUT_METHOD = HttpMethod.PUT;

    public PutAuthRequest(String url, LPTraceType traceType) {
        super(url, PUT_METHOD, traceType);
    }

    @Override
    public final RequestBody3 getBody() {
        return this.body;
    }

    @Override
    public final void setBody(RequestBody3 requestBody) {
        this.body = requestBody;
    }
}

package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

/**
 * HTTP PUT variant. Its body is held in field a, and both b overloads read or replace it.
 */
public final class PutAuthRequest extends HttpRequest {
    private static final HttpMethod PUT_METHOD = HttpMethod.PUT;

    public PutAuthRequest(String str, LPTraceType lPTraceType) {
        super(str, PUT_METHOD, lPTraceType);
    }

    @Override
    public final RequestBody3 b() {
        return this.a;
    }

    @Override
    public final void b(RequestBody3 requestBody) {
        this.a = requestBody;
    }
}

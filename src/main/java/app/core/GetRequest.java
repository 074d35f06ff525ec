/*
 * HTTP request fixed to the GET method that never carries a body.
 */
package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

public class GetRequest extends HttpRequest {

    private static final HttpMethod GET_METHOD = HttpMethod.GET;

    public GetRequest(String url, LPTraceType traceType) {
        super(url, GET_METHOD, traceType);
    }

    /**
     * Bodies passed in are ignored and getBody always returns null, and both methods are final, so
     * subclasses cannot give a GET request a body.
     */
    @Override
    public final void setBody(RequestBody3 body) {
    }

    @Override
    public final RequestBody3 getBody() {
        return null;
    }
}

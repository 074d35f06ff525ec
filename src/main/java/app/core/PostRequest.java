/*
 * HTTP POST request whose body is stored in the inherited body field and read back unchanged.
 */
package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

public final class PostRequest extends HttpRequest {

    private static final HttpMethod POST_METHOD = HttpMethod.POST;

    public PostRequest(String url, LPTraceType traceType) {
        super(url, POST_METHOD, traceType);
    }

    @Override
    public final void setBody(RequestBody3 body) {
        // There is no null check here, so passing null clears the body, and a later call replaces
        // any earlier body.
        this.body = body;
    }

    @Override
    public final RequestBody3 getBody() {
        return this.body;
    }

}

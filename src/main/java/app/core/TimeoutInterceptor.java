/*
 * OkHttp interceptor that turns an LP-timeout request header into per-call connect, read and write
 * timeouts. It then removes that header, lets HeaderDecorator adjust the request builder, and
 * sends the request on.
 */
package app.core;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import network.http.headers.HeaderDecorator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TimeoutInterceptor implements Interceptor {
    static {
        // Creates a marker instance once when the class loads and then drops it.
        new Marker((byte) 0);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Preconditions.checkNotNullParameter(chain, "");
        Request request = chain.request();
        // Per-request timeout in milliseconds, taken from the LP-timeout header and stripped before sending
        String timeoutHeader = request.header("LP-timeout");
        Number timeout = timeoutHeader != null ? StringUtils.parseNumber(timeoutHeader) : null;
        // All three timeouts get the same value, and a fractional number is truncated by intValue.
        // Example: LP-timeout 5000 sets each timeout to 5000 ms. Without the header, the chain's
        // own timeouts stay as they are.
        chain = timeout != null ? chain.withConnectTimeout(timeout.intValue(), TimeUnit.MILLISECONDS)
                .withReadTimeout(timeout.intValue(), TimeUnit.MILLISECONDS)
                .withWriteTimeout(timeout.intValue(), TimeUnit.MILLISECONDS) : chain;
        // The header is removed even when it is missing or cannot be parsed, so it is never sent
        // on by this interceptor.
        Request.Builder builder = request.newBuilder().removeHeader("LP-timeout");
        HeaderDecorator.decorate(builder);
        return chain.proceed(builder.build());
    }



    public static final class Marker {
        private Marker() {
        }

        public Marker(byte b) {
            this();
        }
    }
}

package network.http.headers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;

/** Headers the host app adds to every request of the messaging layer (set replaces). */
public final class HeaderDecorator {
    public static final Map<String, String> headers = new ConcurrentHashMap<>();

    public static void decorate(Request.Builder builder) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
    }
}

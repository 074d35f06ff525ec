package app.core;

import network.http.headers.HeaderDecorator;
import okhttp3.OkHttpClient;

/**
 * The messaging layer's HTTP and WebSocket client (with the LP-timeout interceptor) and its
 * request decorator. A host may set its own client (e.g. one that trusts a local server).
 */
public final class NetworkComponents {
    public static final NetworkComponents instance = new NetworkComponents();
    public final Config config = new Config();
    private OkHttpClient client;

    public static final class Config {
        public final HeaderDecorator requestDecorator = new HeaderDecorator();
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new TimeoutInterceptor()).build();
        }
        return client;
    }

    /** The client's builder keeps the LP-timeout interceptor in front of the given settings. */
    public synchronized void setClient(OkHttpClient.Builder builder) {
        client = builder.addInterceptor(new TimeoutInterceptor()).build();
    }
}

package app.core;

import com.dorrifen.banking.commons.http.HttpHeaders;

/**
 * Header sets for requests. The app adds no headers of its own by default: each call gives a new,
 * empty set that the caller may add to.
 */
public final class Headers2 {

    private Headers2() {
    }

    public static HttpHeaders create() {
        return new HttpHeaders();
    }

    public static HttpHeaders getDefaultHeaders() {
        return new HttpHeaders();
    }

    /** The headers for requests made within the given model's scope (e.g. SessionData). */
    public static HttpHeaders headersFor(Class<?> model) {
        return new HttpHeaders();
    }

    // Post update: the holder of the service PostUpdateRunnable refreshes; none is set yet.
    public static ServiceHolder serviceHolder;

    public static ServiceHolder getServiceHolder() {
        return serviceHolder;
    }
}

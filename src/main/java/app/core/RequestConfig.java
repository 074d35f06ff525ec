/*
 * Mutable request description: a URL, a list of string parameters and an initially empty header
 * map, with timeoutMillis set to 30000 by the constructor.
 */
package app.core;

import java.util.HashMap;
import java.util.List;

public final class RequestConfig {
    public String url;
    public HashMap<String, String> headers;
    public List<String> params;
    private int timeoutMillis;
    
    public RequestConfig(final String url, final List<String> params) {
        this.headers = new HashMap<>();
        this.url = url;
        this.timeoutMillis = 30000;
        this.params = params;
    }
}

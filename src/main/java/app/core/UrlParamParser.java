package app.core;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a link's query parameters.
 */
public final class UrlParamParser {

    private UrlParamParser() {
    }

    /** The query parameters of uri in their order, each name with its first value; empty for none. */
    public static Map<String, String> parse(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri == null || !uri.isHierarchical()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public static Map<String, String> parseParams(Uri uri) {
        return parse(uri);
    }
}

/*
 * Builds the query-string suffix of a request URL from its HTTP method and parameters. Each entry
 * becomes key=value, and only the value goes through Uri.encode. The pairs are collected in
 * iteration order, copied with UriArrayFactory.plus and joined with & by
 * UriArrayFactory.joinToString, then prefixed with ?.
 */
package com.dorrifen.banking.android.commons.uplift.network.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.Preconditions;
import app.core.UriArrayFactory;

/**
 * For GET and DELETE, builds "?" followed by key=value pairs, each value URL-encoded. For example,
 * {a=1, b=2} gives "?a=1&b=2", in map iteration order. Every other method gets "".
 */
public final class RequestKt {
    public static final String parseQueryParams(HttpMethod method, Map<String, String> params) {

        // Stays empty when params is null, so a GET or DELETE without a map yields just "?".
        String joinedParams = "";
        Preconditions.checkNotNull(method, "");
        switch (method) {
            case GET:
            case DELETE:
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append('?');
                if (params != null) {
                    Set<Map.Entry<String, String>> entrySet = params.entrySet();
                    if (entrySet != null) {
                        Iterable<Map.Entry<String, String>> receiver = entrySet;
                        Preconditions.checkNotNull(receiver, "");
                        // The list is sized to the entry count so it does not grow while it is
                        // filled.
                        Collection<String> pairs = new ArrayList<>(receiver instanceof Collection ? ((Collection<?>) receiver).size() : 10);
                        for (Map.Entry<String, String> entry : receiver) {
                            // Keys are appended as given and are not encoded; a value of "a b"
                            // becomes "a%20b" through Uri.encode.
                            pairs.add(new StringBuilder().append(entry.getKey()).append('=').append(Uri.encode(entry.getValue())).toString());
                        }
                        ArrayList pairList = (ArrayList) UriArrayFactory.plus((Iterable) (List) pairs, (Collection) new ArrayList());
                        if (pairList != null) {
                            joinedParams = UriArrayFactory.joinToString((Iterable) pairList, (CharSequence) "&", null, null, 0, null, null, 62);
                        }
                    }
                }
                stringBuilder.append(joinedParams);
                return stringBuilder.toString();
            default:
                return "";
        }
    }
}

/*
 * Holds JWE unprotected header parameters as a name-to-value map, built by copying a caller's map.
 */
package app.core;

import com.nimbusds.jose.util.JSONObjectUtils;

import java.util.Map;
import java.util.Objects;

public final class UnprotectedHeaderParams {
    public final Map<String, Object> params;

    private UnprotectedHeaderParams(Map<String, Object> params) {
        this.params = Objects.requireNonNull(params);
    }

    public static final class Builder {
        final Map<String, Object> params;

        public Builder() {
            params = JSONObjectUtils.newJSONObject();
        }

    }

    /**
     * A null map gives null rather than an empty instance. Otherwise each entry is put into a
     * fresh map from JSONObjectUtils.newJSONObject, so the map is new but its values are the same
     * objects as in the input.
     */
    public static UnprotectedHeaderParams fromMap(Map<String, Object> map) {

        if (map == null) {
            return null;
        }

        Builder builder = new Builder();
        for (String key : map.keySet()) {
            Object value = map.get(key);

            builder.params.put(key, value);
        }

        return new UnprotectedHeaderParams(builder.params);
    }
}

package app.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Makes JsonMappers; properties the target type does not have are skipped.
 */
public final class JsonMapperBuilder {

    public JsonMapper build() {
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return new JsonMapper(mapper);
    }
}

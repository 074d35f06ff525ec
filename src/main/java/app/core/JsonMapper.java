/*
 * Wraps one ObjectMapper and turns Jackson's IOExceptions into JsonParserException for three
 * inputs: a stream read as a class, a stream read as a TypeReference, and a string.
 */
package app.core;

import com.dorrifen.banking.commons.json.JsonParserException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads JSON into objects with a Jackson ObjectMapper; every failure is a JsonParserException.
 */
public final class JsonMapper {

    private final ObjectMapper mapper;

    /**
     * Package-private; JsonMapperBuilder makes instances with unknown properties ignored.
     */
    JsonMapper(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public <T> T read(InputStream stream, Class<T> type) throws JsonParserException {
        try {
            return mapper.readValue(stream, type);
        } catch (IOException e) {
            throw new JsonParserException(e);
        }
    }

    /**
     * Another name for read, with the same behaviour.
     */
    public <T> T readValueOfClass(InputStream stream, Class<T> type) throws JsonParserException {
        return read(stream, type);
    }

    /**
     * For generic targets such as lists, which a Class object cannot describe.
     */
    public <T> T readValue(InputStream stream, TypeReference<T> type) throws JsonParserException {
        try {
            return mapper.readValue(stream, type);
        } catch (IOException e) {
            throw new JsonParserException(e);
        }
    }

    /**
     * A malformed string fails the same way as a stream, with JsonParserException.
     */
    public <T> T readValue(String json, Class<T> type) throws JsonParserException {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new JsonParserException(e);
        }
    }
}

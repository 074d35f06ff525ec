package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.json.JsonParserException;

import java.io.IOException;

/**
 * Reads a back-end answer's JSON body into its response type. No answer, or one that cannot be
 * read, gives null, which the callers treat as a failed call.
 */
public final class ResponseParser {

    private static final String TAG = "ResponseParser";

    private ResponseParser() {
    }

    public static <T> T parse(ProxyResponse response, Class<T> type, JsonMapperBuilder builder) {
        if (response == null) {
            return null;
        }
        try {
            return builder.build().read(response.getInputStream(), type);
        } catch (IOException | JsonParserException e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(TAG, "Unreadable response", e);
            return null;
        }
    }
}

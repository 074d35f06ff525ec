package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads product content from stream (the cache file or the bundled asset) on the calling thread
 * and closes it. Content read this way is not cached again, so callbacks get false. A stream that
 * cannot be read or parsed is logged and the callback is not called.
 */
public final class StreamLoader implements ContentLoader {
    public static StreamLoader instance;

    public InputStream stream;

    @Override
    public final void loadJson(ProductsBuilder.LoadCallback callback) {
        JSONObject json;
        try {
            json = new JSONObject(readAll(this.stream));
        } catch (IOException | JSONException error) {
            logWarning(error);
            return;
        }
        callback.onJson(json, false);
    }

    @Override
    public final void loadText(ProductsBuilder.LoadCallback callback) {
        String text;
        try {
            text = readAll(this.stream);
        } catch (IOException error) {
            logWarning(error);
            return;
        }
        callback.onText(text, false);
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no stream to read");
        }
        try (InputStream source = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = source.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void logWarning(Exception error) {
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.warn("StreamLoader", error);
    }
}

package app.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A request body that writes itself into a ByteStream.
 */
public interface RequestBody {

    void writeTo(ByteStream sink) throws IOException;

    /**
     * A form-encoded body (application/x-www-form-urlencoded) of name/value pairs; a null value is
     * sent as empty.
     */
    static RequestBody form(String... namesAndValues) {
        return sink -> {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = namesAndValues[i + 1];
                form.append(encode(namesAndValues[i])).append('=').append(encode(value == null ? "" : value));
            }
            sink.write(form.toString().getBytes(StandardCharsets.UTF_8));
        };
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }
}

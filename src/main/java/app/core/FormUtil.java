/*
 * Helper for building an ampersand-separated key=value form string; keys and values are appended
 * exactly as given, with no encoding.
 */
package app.core;

final class FormUtil {
    static void appendFormField(StringBuilder builder, String key, String value) {
        String current = builder.toString();
        // Puts '&' only between fields: an empty builder given ("a","1") becomes "a=1", and a
        // second call with ("b","2") makes it "a=1&b=2".
        if (!current.isEmpty()) {
            builder.append('&');
        }

        builder.append(key);
        builder.append('=');
        builder.append(value);
    }
}

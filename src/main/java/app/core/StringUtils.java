package app.core;

/**
 * Null-safe string helpers in the forms of Kotlin's text functions.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        return indexOf(text, part.toString(), 0, ignoreCase) >= 0;
    }

    public static int indexOf(CharSequence text, String part, int from, boolean ignoreCase) {
        String s = text.toString();
        if (!ignoreCase) {
            return s.indexOf(part, from);
        }
        for (int i = Math.max(from, 0); i + part.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, part, 0, part.length())) {
                return i;
            }
        }
        return -1;
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** Replaces every occurrence of oldValue; an empty oldValue matches between all characters. */
    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase) {
        StringBuilder result = new StringBuilder();
        int start = 0;
        int found = indexOf(text, oldValue, 0, ignoreCase);
        while (found >= 0) {
            result.append(text, start, found).append(newValue);
            start = found + oldValue.length();
            if (found >= text.length()) {
                break;
            }
            found = indexOf(text, oldValue, oldValue.isEmpty() ? found + 1 : start, ignoreCase);
        }
        if (start <= text.length()) {
            result.append(text, start, text.length());
        }
        return result.toString();
    }

    /** The text with leading and trailing whitespace removed. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    public static boolean isBlank(CharSequence text) {
        return trim(text).length() == 0;
    }

    /** The part after the first delimiter, or missing when there is none. */
    public static String substringAfter(String text, String delimiter, String missing) {
        int index = text.indexOf(delimiter);
        return index < 0 ? missing : text.substring(index + delimiter.length());
    }

    /** The part before the first delimiter, or missing when there is none. */
    public static String substringBefore(String text, String delimiter, String missing) {
        int index = text.indexOf(delimiter);
        return index < 0 ? missing : text.substring(0, index);
    }

    /** The whole number the text holds, or null when it holds none. */
    public static Integer parseNumber(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The text without the suffix when it ends with it, otherwise the text unchanged. */
    public static String removeSuffix(String text, String suffix) {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }
}

package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Function;
import java.util.List;

/**
 * Lists made from arrays.
 */
public final class UriArrayFactory {

    private UriArrayFactory() {
    }

    public static <T> List<T> toList(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The elements of {@code first} followed by those of {@code second}, in a new list. */
    public static <T> List<T> plus(Iterable<? extends T> first, Collection<? extends T> second) {
        List<T> result = new ArrayList<>();
        for (T item : first) {
            result.add(item);
        }
        result.addAll(second);
        return result;
    }

    /**
     * Joins the items' texts with {@code separator} between them, inside {@code prefix} and
     * {@code postfix}; past {@code limit} items (when not negative) {@code truncated} ends the text.
     * Each bit of {@code defaults} (2 prefix, 4 postfix, 8 limit, 16 truncated, 32 transform) takes
     * that argument's default instead: "", "", -1, "..." and none.
     */
    public static <T> String joinToString(Iterable<T> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, Function<? super T, ? extends CharSequence> transform,
            int defaults) {
        if ((defaults & 2) != 0) prefix = "";
        if ((defaults & 4) != 0) postfix = "";
        if ((defaults & 8) != 0) limit = -1;
        if ((defaults & 16) != 0) truncated = "...";
        if ((defaults & 32) != 0) transform = null;
        StringBuilder out = new StringBuilder(prefix);
        int count = 0;
        for (T item : items) {
            if (++count > 1) out.append(separator);
            if (limit >= 0 && count > limit) {
                out.append(truncated);
                break;
            }
            out.append(transform != null ? transform.apply(item) : String.valueOf(item));
        }
        return out.append(postfix).toString();
    }
}

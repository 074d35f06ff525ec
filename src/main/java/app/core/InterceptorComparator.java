package app.core;

import java.util.Comparator;

/**
 * Orders the interceptors; none ranks before another, so they keep the order they were added in.
 */
public final class InterceptorComparator implements Comparator<Object> {
    @Override
    public int compare(Object first, Object second) {
        return 0;
    }
}

package app.core;

/**
 * Array look-ups.
 */
public final class ArrayUtilsKt {

    private ArrayUtilsKt() {
    }

    /** The first index of element in array (equals, null-safe), or -1. */
    public static <T> int indexOf(T[] array, T element) {
        for (int i = 0; i < array.length; i++) {
            if (element == null ? array[i] == null : element.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /** The first index of element in array, or -1. */
    public static int indexOf(int[] array, int element) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == element) {
                return i;
            }
        }
        return -1;
    }
}

package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of reflectively found methods by key, and the lookup of the classes that hold them. The
 * table of class names is empty, so no class is ever found.
 */
public final class AssetReflection {

    public static final Map<Integer, Object> methodCache = new HashMap<>();
    public static final Map<Integer, Object> methods = methodCache;

    private static final String[] classNames = {};

    private AssetReflection() {
    }

    public static Object resolveClass(char key, int offset, int length) throws ClassNotFoundException {
        if (classNames.length == 0) {
            throw new ClassNotFoundException("the class name table is empty");
        }
        return Class.forName(classNames[offset]);
    }

    public static Object loadClass(char key, int offset, int length) throws ClassNotFoundException {
        return resolveClass(key, offset, length);
    }
}

package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the hidden class names that the obfuscated string helpers call into, and caches the
 * methods found on them by id. The table the names are read from is empty in this build, so no
 * class can be named and every lookup fails.
 */
final class ReflectionCache {

    static final Map<Integer, Object> methods = new HashMap<>();

    private ReflectionCache() {
    }

    /** The class whose name is the length chars at offset in the hidden table, keyed by key. */
    static Object loadClass(char key, int offset, int length) throws ClassNotFoundException {
        // The name table is empty in this build: there is no name to load.
        throw new ClassNotFoundException("No hidden class name at " + offset + "+" + length);
    }
}

/*
 * Builds a message naming the value's class, or null, and throws UnsupportedTypeException. It
 * never returns, so callers add their own throw after the call.
 */
package app.core;

import com.evdedex.messaging.wm.core.exceptions.UnsupportedTypeException;

public final class UnsupportedTypes {
    public static final Void throwUnsupported(Object obj) throws UnsupportedTypeException {
        String message = "Type of " + (obj != null ? obj.getClass() : null) + " is not supported";
        throw new UnsupportedTypeException(message);
    }
}

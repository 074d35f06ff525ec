/*
 * Static entry points that log through the Logger2 registered in CommonsRegistry, or through a new
 * NoOpLogger when none is registered. Every call looks the logger up again rather than keeping it,
 * so a logger registered later is picked up. logError checks isEnabled; debug, translate and
 * debugMessage also require isDebugEnabled; info checks neither.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

public final class LogFacade {
    /**
     * The exception goes out only when the logger reports itself enabled.
     */
    public static void logError(Exception exception) {
        Logger2 logger = CommonsRegistry.INSTANCE.isRegistered(Logger2.class) ? CommonsRegistry.INSTANCE.lookup(Logger2.class)
                : new NoOpLogger();
        if (logger.isEnabled()) {
            logger = CommonsRegistry.INSTANCE.isRegistered(Logger2.class) ? CommonsRegistry.INSTANCE.lookup(Logger2.class)
                    : new NoOpLogger();
            logger.error(exception);
        }
    }

    /**
     * Forwards to the logger's warn method with no enabled check.
     */
    public static void info(String str) {
        Logger2 logger = CommonsRegistry.INSTANCE.isRegistered(Logger2.class) ? CommonsRegistry.INSTANCE.lookup(Logger2.class)
                : new NoOpLogger();
        logger.warn(str);
    }

    /**
     * Tagged debug output, sent only when isEnabled and isDebugEnabled are both true.
     */
    public static void debug(String str, String str2) {
        Logger2 logger = CommonsRegistry.INSTANCE.isRegistered(Logger2.class) ? CommonsRegistry.INSTANCE.lookup(Logger2.class)
                : new NoOpLogger();
        if (logger.isEnabled() && (CommonsRegistry.INSTANCE.isRegistered(Logger2.class)
                ? CommonsRegistry.INSTANCE.lookup(Logger2.class) : new NoOpLogger()).isDebugEnabled()) {
            logger = CommonsRegistry.INSTANCE.isRegistered(Logger2.class) ? CommonsRegistry.INSTANCE.lookup(Logger2.class)
                    : new NoOpLogger();
            logger.debugTagged(str, str2);
        }
    }

    /**
     * Returns the logger's translation only when logging and debug are both enabled; otherwise
     * null, which callers must handle.
     */
    public static String translate(String str) {
        Logger2 logger = CommonsRegistry.INSTANCE.isRegistered(Logger2.class) ? CommonsRegistry.INSTANCE.lookup(Logger2.class)
                : new NoOpLogger();
        if (logger.isEnabled() && (CommonsRegistry.INSTANCE.isRegistered(Logger2.class)
                ? CommonsRegistry.INSTANCE.lookup(Logger2.class) : new NoOpLogger()).isDebugEnabled()) {
            logger = CommonsRegistry.INSTANCE.isRegistered(Logger2.class) ? CommonsRegistry.INSTANCE.lookup(Logger2.class)
                    : new NoOpLogger();
            return logger.translate(str);
        }
        return null;
    }

    public static void debugMessage(String str) {
        Logger2 logger = CommonsRegistry.INSTANCE.isRegistered(Logger2.class) ? CommonsRegistry.INSTANCE.lookup(Logger2.class)
                : new NoOpLogger();
        if (logger.isEnabled() && (CommonsRegistry.INSTANCE.isRegistered(Logger2.class)
                ? CommonsRegistry.INSTANCE.lookup(Logger2.class) : new NoOpLogger()).isDebugEnabled()) {
            logger = CommonsRegistry.INSTANCE.isRegistered(Logger2.class) ? CommonsRegistry.INSTANCE.lookup(Logger2.class)
                    : new NoOpLogger();
            logger.debugMessage(str);
        }
    }
}

/*
 * Forwards tagged debug, info, warn and error calls to a Logger kept in the static logger field.
 * The Logger is looked up from CommonsRegistry on first use. Every method repeats the same null
 * check, so whichever is called first does the lookup and later calls reuse the stored instance. A
 * logger assigned here before any call is used as is, and the registry is then not consulted.
 */
package app.core;

/**
 * The logger that callers look up once through CommonsRegistry and keep here; its fields are
 * the names the callers use.
 */
public final class LoggerHolder {
    /**
     * Filled lazily by the first logging call. Only this field is read or written by the methods
     * below.
     */
    public static Logger logger;
    public static Logger GLOBAL_LOGGER;
    public static Logger INSTANCE;
    public static Logger instance;

    private LoggerHolder() {
    }

    public static void debug(String tag, String message) {
        if (logger == null) {
            logger = com.dorrifen.banking.commons.CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        logger.debug(tag, message);
    }

    public static void warn(String tag, String message) {
        if (logger == null) {
            logger = com.dorrifen.banking.commons.CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        logger.warn(tag, message);
    }

    public static void info(String tag, String message) {
        if (logger == null) {
            logger = com.dorrifen.banking.commons.CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        logger.info(tag, message);
    }

    /**
     * The Throwable overloads pass the error through unchanged, alongside the tag and, where
     * given, the message.
     */
    public static void warn(String tag, String message, Throwable error) {
        if (logger == null) {
            logger = com.dorrifen.banking.commons.CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        logger.warn(tag, message, error);
    }

    public static void error(String tag, Throwable error) {
        if (logger == null) {
            logger = com.dorrifen.banking.commons.CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        logger.error(tag, error);
    }

    public static void error(String tag, String message, Throwable error) {
        if (logger == null) {
            logger = com.dorrifen.banking.commons.CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        logger.error(tag, message, error);
    }
}

/*
 * A static logging front for the messaging layer. Every call ends in the Logger that
 * CommonsRegistry supplies on first use. Debug and info fold a throwable into the text through its
 * toString, while warn and error pass it to the logger as a separate argument when there is one.
 * The short forms d, w and e, as well as verbose, delegate to the full methods, and flow reports
 * go out at info level.
 */
package app.core;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;

/**
 * The messaging layer's logger. Its calls go through the bank's logger (LoggerHolder.logger, looked
 * up once); error codes are written in front of the message. Texts passed through mask are shown
 * only when unmasked is set.
 */
public final class Logger4 {
    public static final Logger4 INSTANCE = new Logger4();
    /**
     * The same object as INSTANCE, under a second name.
     */
    public static final Logger4 instance = INSTANCE;
    public static volatile boolean unmasked;

    private Logger4() {
    }

    private static Logger logger() {
        // The lookup is made lazily and without locking, so two threads may both run it. A null
        // result is looked up again on the next call.
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = com.dorrifen.banking.commons.CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        return LoggerHolder.logger;
    }

    public static String mask(Object text) {
        // For example, mask(value) gives "[masked]" unless unmasked is set; a null value then
        // prints "null".
        return unmasked ? String.valueOf(text) : "[masked]";
    }

    public static void verbose(String tag, String message, Throwable error) {
        debug(tag, message, error);
    }

    public static void debug(String tag, String message, Throwable error) {
        // With an error, the line reads "message: " followed by the error's toString, so no stack
        // trace reaches the logger.
        logger().debug(tag, error == null ? message : message + ": " + error);
    }

    public static void info(String tag, String message, Throwable error) {
        logger().info(tag, error == null ? message : message + ": " + error);
    }

    public static void warn(String tag, String message, Throwable error) {
        if (error == null) {
            logger().warn(tag, message);
        } else {
            logger().warn(tag, message, error);
        }
    }

    public static void error(String tag, String message, Throwable error) {
        if (error == null) {
            logger().error(tag, message);
        } else {
            logger().error(tag, message, error);
        }
    }

    public static void error(String tag, ErrorCode code, String message, Throwable error) {
        // The code's string form, a colon and the message make the logged text, for example "CODE:
        // message".
        error(tag, code + ": " + message, error);
    }

    /** A timing or flow report, logged at info level under its flow. */
    public static void report(String tag, FlowTags flow, String message) {
        // The flow's string form leads the message, as error codes do above.
        logger().info(tag, flow + ": " + message);
    }

    public static void info(String tag, FlowTags flow, String message) {
        report(tag, flow, message);
    }

    public static void d(String tag, String message, Throwable error) {
        debug(tag, message, error);
    }

    public static void w(String tag, String message, Throwable error) {
        warn(tag, message, error);
    }

    public static void e(String tag, ErrorCode code, String message, Throwable error) {
        error(tag, code, message, error);
    }
}

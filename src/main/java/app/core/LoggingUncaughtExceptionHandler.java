/*
 * Logs every uncaught throwable at error level, then forwards it to the handler registered with
 * Concurrency, if there is one.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.concurrent.Concurrency;

/**
 * The default exception handler.
 */
public final class LoggingUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

  /** The log tag. */
  private static final String logTag = "DefaultUncaughtExceptionHandler";

  @Override
  public final void uncaughtException(final Thread thread, final Throwable throwable) {
    // The logger is looked up from the registry on first use and cached in the shared LoggerHolder
    // field.
    if (LoggerHolder.logger == null) {
      LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
    }
    LoggerHolder.logger.error(logTag, throwable);
    final Thread.UncaughtExceptionHandler handler = Concurrency.INSTANCE.getUncaughtExceptionHandler();
    // When Concurrency has no handler, the throwable is only logged.
    if (handler != null) {
      handler.uncaughtException(thread, throwable);
    }
  }
}

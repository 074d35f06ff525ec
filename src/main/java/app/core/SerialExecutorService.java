package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A single dedicated thread is used to launch tasks.
 */
public final class SerialExecutorService extends ThreadPoolExecutor {

  /** The log tag. */
  private static final String logTag = "SerialExecutorService";

  /** The default uncaught exception handler. */
  private Thread.UncaughtExceptionHandler uncaughtHandler;

  /** The core and max pool size. */
  private static final int coreAndMaxPoolSize = 1;

  /** The execution time to live in seconds. */
  private static final int timeOutSeconds = 0;

  /**
   * Executes tasks one at a time in the order they are received. A dedicated thread is used to launch tasks serially.
   *
   * @param threadFactory
   *          The thread factory.
   * @param uncaughtExceptionHandler
   *          The uncaught exception handler.
   */
  public SerialExecutorService(final ThreadFactory threadFactory, final Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
    // One core thread, at most one thread, and an unbounded queue, so tasks run one at a time in
    // submission order. The zero keep-alive has no effect on a core thread.
    super(coreAndMaxPoolSize, coreAndMaxPoolSize, timeOutSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
        threadFactory);
    uncaughtHandler = uncaughtExceptionHandler;
  }

  /**
   * Callback execute after the task execution.
   *
   * @param r
   *          The corresponding {@link Runnable}.
   * @param t
   *          The {@link Throwable}. If an exception was encountered, t references it.
   */
  @Override
  protected final void afterExecute(final Runnable r, final Throwable t) {
    super.afterExecute(r, t);
    // Tasks passed to submit are wrapped in a FutureTask, which captures their exception, so t is
    // null here. Reading the future is the only way to see the failure.
    if (r instanceof FutureTask<?>) {
      try {
        final Future<?> future = (Future<?>) r;
        // Only read when done, so get never blocks the worker.
        if (future.isDone()) {
          future.get();
        }
      }
      catch (final CancellationException cancellation) {
        if (LoggerHolder.logger == null) {
          LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.warn(logTag, "Thread execution cancelled", cancellation);
      }
      catch (final ExecutionException execution) {
        if (LoggerHolder.logger == null) {
          LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        // Logged only. Unlike the branch for plain runnables, it is not passed to the uncaught
        // handler.
        LoggerHolder.logger.error(logTag, "Thread execution exception", execution);
      }
      catch (final InterruptedException interrupt) {
        // Restores the interrupt flag that get cleared.
        Thread.currentThread().interrupt();
      }
    }
    else if (t != null) {
      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      // Logs t itself, which the handler also receives.
      LoggerHolder.logger.error(logTag, "Thread execution failed", t);
      uncaughtHandler.uncaughtException(Thread.currentThread(), t);
    }
  }
}

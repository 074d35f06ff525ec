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
 * A pool of threads is used to launch tasks in parallel.
 */
public final class ParallelExecutorService extends ThreadPoolExecutor {

  /** The log tag. */
  private static final String logTag = "ParallelExecutorService";

  /** The default uncaught exception handler. */
  private Thread.UncaughtExceptionHandler uncaughtHandler;

  /** The core size. */
  private static final int corePoolSize = 3;

  /** The max pool size. */
  private static final int maxPoolSize = 5;

  /** The execution time to live in seconds. */
  private static final int timeOutSeconds = 60;

  /**
   * Executes tasks in parallel.
   *
   * @param threadFactory
   *          The thread factory.
   * @param uncaughtExceptionHandler
   *          The uncaught exception handler.
   */
  public ParallelExecutorService(final ThreadFactory threadFactory, final Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
    // The queue is unbounded and never fills, so ThreadPoolExecutor never grows past the 3 core
    // threads. The maximum of 5 and the 60 s keep-alive take effect only with a bounded queue.
    super(corePoolSize, maxPoolSize, timeOutSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
    this.uncaughtHandler = uncaughtExceptionHandler;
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
    // Starts as the plain runnable's throwable. It is replaced below by the unwrapped task
    // failure.
    Throwable cause = t;
    if (r instanceof FutureTask<?>) {
      try {
        final Future<?> future = (Future<?>) r;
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
        LoggerHolder.logger.warn(logTag, "Thread execution failed", execution);
        // Unwrapped so the handler receives the task's own exception, not the wrapper.
        cause = execution.getCause();
      }
      catch (final InterruptedException interrupt) {
        if (LoggerHolder.logger == null) {
          LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.warn(logTag, "Thread execution interrupted", interrupt);
        Thread.currentThread().interrupt();
      }
    }
    // Task failures and plain throwables reach the handler. Cancellation and interruption are only
    // logged.
    if (cause != null) {
      uncaughtHandler.uncaughtException(Thread.currentThread(), cause);
    }
  }
}

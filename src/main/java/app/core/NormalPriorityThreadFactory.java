package app.core;

import java.util.concurrent.ThreadFactory;

/**
 * Represent a normal priority thread factory.
 */
public final class NormalPriorityThreadFactory implements ThreadFactory {

  /** The thread counter. */
  private int threadCount;

  /** The default uncaught exception handler. */
  private Thread.UncaughtExceptionHandler uncaughtHandler;

  /** The thread name prefix. */
  private String namePrefix;

  public NormalPriorityThreadFactory(Thread.UncaughtExceptionHandler uncaughtExceptionHandler, String namePrefix) {
    this.uncaughtHandler = uncaughtExceptionHandler;
    this.namePrefix = namePrefix;
  }

  @Override
  public final Thread newThread(Runnable r) {
    Thread tag = new Thread(r);
    // Set explicitly because a new thread otherwise inherits the creating thread's priority.
    tag.setPriority(Thread.NORM_PRIORITY);
    // Threads are named in sequence, for example "io-0", "io-1".
    tag.setName(namePrefix + "-" + threadCount++);
    tag.setUncaughtExceptionHandler(uncaughtHandler);
    return tag;
  }
}

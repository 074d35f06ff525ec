package app.core;

import java.util.concurrent.ThreadFactory;

/**
 * Represent a high priority thread factory.
 */
public final class HighPriorityThreadFactory implements ThreadFactory {

  /** The thread counter. */
  private int threadCount;

  /** The default uncaught exception handler. */
  private Thread.UncaughtExceptionHandler uncaughtHandler;

  /** The thread name prefix. */
  private String namePrefix;

  /**
   * Creates a new HighPriorityThreadFactory object.
   *
   * @param uncaughtExceptionHandler
   *          The handler set on each created thread.
   * @param namePrefix
   *          The prefix of the thread names.
   */
  public HighPriorityThreadFactory(Thread.UncaughtExceptionHandler uncaughtExceptionHandler, String namePrefix) {
    this.uncaughtHandler = uncaughtExceptionHandler;
    this.namePrefix = namePrefix;
  }

  @Override
  public final Thread newThread(Runnable r) {
    Thread tag = new Thread(r);
    // The thread group's maximum priority may cap this value.
    tag.setPriority(Thread.MAX_PRIORITY);
    // Threads are named in sequence, for example "net-0", "net-1".
    tag.setName(namePrefix + "-" + threadCount++);
    tag.setUncaughtExceptionHandler(uncaughtHandler);
    return tag;
  }
}

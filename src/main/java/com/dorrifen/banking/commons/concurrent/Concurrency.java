package com.dorrifen.banking.commons.concurrent;

import app.core.HighPriorityThreadFactory;
import app.core.LoggingUncaughtExceptionHandler;
import app.core.ParallelExecutorService;

import java.util.concurrent.ExecutorService;

/**
 * The app's shared background pool. Task failures are logged by LoggingUncaughtExceptionHandler,
 * which then hands them to the handler kept here (none unless one is set).
 */
public final class Concurrency {

    public static final Concurrency INSTANCE = new Concurrency();

    private final ExecutorService parallelExecutorService;
    private volatile Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    private Concurrency() {
        LoggingUncaughtExceptionHandler handler = new LoggingUncaughtExceptionHandler();
        parallelExecutorService = new ParallelExecutorService(new HighPriorityThreadFactory(handler, "parallel"), handler);
    }

    public ExecutorService getParallelExecutorService() {
        return parallelExecutorService;
    }

    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return uncaughtExceptionHandler;
    }

    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        this.uncaughtExceptionHandler = handler;
    }
}

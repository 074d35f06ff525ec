package com.dorrifen.banking.commons.concurrent;

import app.core.HighPriorityThreadFactory;
import app.core.LoggingUncaughtExceptionHandler;
import app.core.ParallelExecutorService;

import java.util.concurrent.ExecutorService;

/**
 * The app's shared background pool. Task failures are logged by LoggingUncaughtExceptionHandler,
 * which then hands them to the handler kept here (none is kept, so they are only logged).
 */
public final class Concurrency {

    public static final Concurrency INSTANCE = new Concurrency();

    private final ExecutorService parallelExecutorService;
    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;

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
}

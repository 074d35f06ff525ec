package app.core;

import com.dorrifen.banking.commons.concurrent.Concurrency;

import java.util.concurrent.ExecutorService;

/**
 * The app-wide scope of background tasks that outlive any screen: the shared pool.
 */
public final class GlobalTaskScope {

    public static final GlobalTaskScope INSTANCE = new GlobalTaskScope();

    private GlobalTaskScope() {
    }

    public ExecutorService getExecutor() {
        return Concurrency.INSTANCE.getParallelExecutorService();
    }
}

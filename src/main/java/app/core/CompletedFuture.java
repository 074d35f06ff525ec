package app.core;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A Future whose value is already there (null included): it is done, cannot be cancelled and
 * never waits.
 */
public final class CompletedFuture<V> implements Future<V> {

    private final V value;

    public CompletedFuture(V value) {
        this.value = value;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() {
        return value;
    }

    @Override
    public V get(long timeout, TimeUnit unit) {
        return value;
    }
}

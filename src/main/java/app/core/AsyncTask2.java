package app.core;

/**
 * A unit of database work: the worker runs off the UI thread (through execute, or at once through
 * future.get), then onNext and backgroundCallback, its result goes to resultCallback and onSuccess, then
 * afterExecute runs.
 */
public class AsyncTask2<T> {

    public interface Worker<T> {
        T execute();
    }

    /** A worker whose result nobody reads. */
    public interface Task extends Worker<Object> {
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public interface Callback<T> extends ResultCallback<T> {
    }

    /** Runs the task's worker on the calling thread and returns its result. */
    public static final class Future<T> {
        private final AsyncTask2<T> task;

        Future(AsyncTask2<T> task) {
            this.task = task;
        }

        public T get() {
            return task.worker.execute();
        }
    }

    public final Worker<T> worker;
    public final Future<T> future = new Future<>(this);
    public ResultCallback<T> resultCallback;
    public Runnable afterExecute;
    // Conversation changes: a step right after the worker, and a second result step after resultCallback.
    public Runnable onNext;
    public ResultCallback<T> onSuccess;
    /** Runs on the task's thread after the worker, before resultCallback. */
    public Runnable backgroundCallback;

    public AsyncTask2(Worker<T> worker) {
        this.worker = worker;
    }

    public final T execute() {
        T result = worker.execute();
        if (onNext != null) {
            onNext.run();
        }
        if (backgroundCallback != null) {
            backgroundCallback.run();
        }
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
        if (onSuccess != null) {
            onSuccess.onResult(result);
        }
        if (afterExecute != null) {
            afterExecute.run();
        }
        return result;
    }
}

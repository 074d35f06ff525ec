package app.core;

/**
 * A finished or pending result of a Play services call; listeners are told once it completes
 * (at once when it already has).
 */
public final class ApiTask<T> {

    private boolean complete;
    private T result;
    private Exception exception;
    private final java.util.List<TaskListener<T>> listeners = new java.util.ArrayList<>();

    public static <T> ApiTask<T> failed(Exception exception) {
        ApiTask<T> task = new ApiTask<>();
        task.complete(null, exception);
        return task;
    }

    private void complete(T result, Exception exception) {
        java.util.List<TaskListener<T>> toTell;
        synchronized (this) {
            this.result = result;
            this.exception = exception;
            complete = true;
            toTell = new java.util.ArrayList<>(listeners);
            listeners.clear();
        }
        for (TaskListener<T> listener : toTell) {
            listener.onComplete(this);
        }
    }

    public ApiTask<T> addOnCompleteListener(TaskListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /** The result; throws the failure's exception (wrapped) for a failed task. */
    public synchronized T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }
}

package app.core;

/** Runs a unit of database work (its worker, result callback and after-step) where it is posted. */
public final class TaskRunnable implements Runnable {
    private final AsyncTask2<?> task;

    public TaskRunnable(AsyncTask2<?> task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}

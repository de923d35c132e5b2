package task;

/**
 * Tells the task queue that a task is done, so that it runs the next one.
 */
public interface TaskCallback {
    void onFinished();

    void onError();
}

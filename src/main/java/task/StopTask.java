/*
 * Sentinel whose name makes the queue worker exit; process only reports it finished at once.
 */
package task;

public class StopTask implements ApiTask {
    private final static String taskName = "TaskStop";

    @Override
    public boolean process(TaskCallback callback) {
        callback.onFinished();
        return false;
    }

    @Override
    public String getName() {
        return taskName;
    }

}

package app.task;

/**
 * States run in the order PENDING, RUNNING, FINISHED, and ordinals follow that order.
 */
public enum TaskState {

    /**
     * Task is pending for execution.
     */
    PENDING,

    /**
     * Task is running.
     */
    RUNNING,

    /**
     * Task is done.
     */
    FINISHED

}

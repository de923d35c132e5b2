/*
 * A named unit of work that signals completion through a TaskCallback.
 */
package task;

public interface ApiTask {
    boolean process(TaskCallback callback);

    String getName();
}

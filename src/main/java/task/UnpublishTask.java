/*
 * Queued task that asks the RtcAdapter to unpublish, handing on the queue's callback; with no
 * controller it returns false and never calls back.
 */
package task;

import brtc.RtcAdapter;

public class UnpublishTask implements ApiTask {
    private final static String taskName = "TaskUnpublish";
    private RtcAdapter controller;

    public UnpublishTask(RtcAdapter controller) {
        this.controller = controller;
    }

    @Override
    public boolean process(TaskCallback callback) {
        if (controller != null) {
            controller.unpublish(callback);
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return taskName;
    }
}

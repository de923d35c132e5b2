/*
 * Queued task that asks the RtcAdapter to stop preview, handing on the queue's callback for
 * completion.
 */
package task;

import brtc.RtcAdapter;

public class StopPreviewTask implements ApiTask {
    private final static String taskName = "TaskStopPreview";
    private RtcAdapter controller;

    public StopPreviewTask(RtcAdapter controller) {
        this.controller = controller;
    }

    @Override
    public boolean process(TaskCallback callback) {
        if (controller != null) {
            controller.stopPreview(callback);
            return true;
        }
        // A null controller yields false with no callback.
        return false;
    }

    @Override
    public String getName() {
        return taskName;
    }
}

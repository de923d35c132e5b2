/*
 * Queued task that asks the RtcAdapter to start preview into the given VideoView, handing on the
 * queue's callback.
 */
package task;

import brtc.RtcAdapter;
import app.brivirex.RtcEngine;

public class StartPreviewTask implements ApiTask {
    private final static String taskName = "TaskStartPreview";
    private RtcAdapter controller;
    private RtcEngine.VideoView preview;

    public StartPreviewTask(RtcEngine.VideoView preview, RtcAdapter controller) {
        this.controller = controller;
        this.preview = preview;
    }

    @Override
    public boolean process(TaskCallback callback) {
        if (controller != null) {
            controller.startPreview(preview, callback);
            return true;
        }
        // With no controller the callback is never called and false is returned.
        return false;
    }

    @Override
    public String getName() {
        return taskName;
    }
}

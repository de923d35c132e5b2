/*
 * Queued task that asks the RtcAdapter to publish with the given audio, video and screen flags,
 * passing the queue's callback through for completion.
 */
package task;

import brtc.RtcAdapter;
import app.rtc.LogUtil;

public class PublishTask implements ApiTask {
    private final static String taskName = "TaskPublish";
    private RtcAdapter controller;
    private boolean videoOn;
    private boolean audioOn;
    private boolean screenOn;

    /**
     * Arguments come in the order audio, video, screen, unlike the field order.
     */
    public PublishTask(boolean audio, boolean video, boolean screen, RtcAdapter controller) {
        this.videoOn = video;
        this.audioOn = audio;
        this.screenOn = screen;
        this.controller = controller;
    }

    @Override
    public boolean process(TaskCallback callback) {
        LogUtil.info(taskName, "TaskPublish processTask start");
        if (controller != null) {
            controller.publish(audioOn, videoOn, screenOn, callback);
            return true;
        }
        // Without a controller it returns false and never calls the callback.
        return false;
    }

    @Override
    public String getName() {
        return taskName;
    }
}

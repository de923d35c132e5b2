// Stand-in for the BRTC SDK's engine adapter interface (the maker's RTC SDK, not available): the
// publish and preview calls the task queue hands to an engine. Each call gets the task's callback,
// which the engine signals when the call is done.
package brtc;

import app.brivirex.RtcEngine;
import task.TaskCallback;

public interface RtcAdapter {

    void publish(boolean audio, boolean video, boolean screen, TaskCallback callback);

    void unpublish(TaskCallback callback);

    void startPreview(RtcEngine.VideoView preview, TaskCallback callback);

    void stopPreview(TaskCallback callback);
}

package rtc.capture;

import android.content.Intent;
import android.media.projection.MediaProjection;

import media.ScreenCapturer;

/**
 * The screen as a video source of the BRTC engine.
 */
public class ScreenVideoCapture extends ScreenCapturer implements VideoCapture {

    public ScreenVideoCapture(Intent permissionData, MediaProjection.Callback projectionCallback) {
        super(permissionData, projectionCallback);
    }
}

package rtc.capture;

import java.util.List;

/**
 * The cameras of the device as the BRTC engine uses them.
 */
public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    List<CameraFormats.CaptureFormat> getSupportedFormats(String deviceName);

    CameraCapturer createCapturer(String deviceName, CameraCapturer.Events events);
}

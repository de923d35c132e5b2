package rtc.capture;

import java.util.List;

import media.CameraFormats;

/**
 * The cameras of the device as the BRTC engine uses them.
 */
public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    List<CameraFormats.CameraFormat> getSupportedFormats(String deviceName);

    CameraCapturer createCapturer(String deviceName, CameraCapturer.Events events);
}

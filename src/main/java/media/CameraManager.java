package media;

import java.util.List;

/**
 * Lists the cameras of the device and opens capturers on them.
 */
public interface CameraManager {
    String[] getCameraNames();

    boolean isFrontFacing(String cameraName);

    boolean isBackFacing(String cameraName);

    List<CameraFormats.CameraFormat> getSupportedFormats(String cameraName);

    CameraCapturer openCamera(String cameraName, CameraCapturer.CameraEventsHandler eventsHandler);
}

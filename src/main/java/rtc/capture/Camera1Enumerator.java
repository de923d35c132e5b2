package rtc.capture;

import java.util.List;

import media.Camera1Manager;
import media.CameraFormats.CameraFormat;

/**
 * The cameras through the android.hardware.Camera API.
 */
public class Camera1Enumerator implements CameraEnumerator {
    private final Camera1Manager manager;

    /**
     * @param captureToTexture whether the preview goes to the capture thread's texture
     */
    public Camera1Enumerator(boolean captureToTexture) {
        manager = new Camera1Manager(captureToTexture);
    }

    @Override
    public String[] getDeviceNames() {
        return manager.getCameraNames();
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return manager.isFrontFacing(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return manager.isBackFacing(deviceName);
    }

    @Override
    public List<CameraFormat> getSupportedFormats(String deviceName) {
        return manager.getSupportedFormats(deviceName);
    }

    @Override
    public CameraCapturer createCapturer(String deviceName, CameraCapturer.Events events) {
        return new ManagedCameraCapture(manager, deviceName, events);
    }
}

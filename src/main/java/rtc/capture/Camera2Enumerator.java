package rtc.capture;

import android.content.Context;

import java.util.List;

import media.Camera2Manager;
import media.CameraFormats.CameraFormat;

/**
 * The cameras through the camera2 API.
 */
public class Camera2Enumerator implements CameraEnumerator {
    private final Camera2Manager manager;

    public Camera2Enumerator(Context context) {
        manager = new Camera2Manager(context);
    }

    public static boolean isSupported(Context context) {
        return Camera2Manager.isSupported(context);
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

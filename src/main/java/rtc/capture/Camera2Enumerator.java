package rtc.capture;

import android.content.Context;

import java.util.ArrayList;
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
    public List<CameraFormats.CaptureFormat> getSupportedFormats(String deviceName) {
        List<CameraFormats.CaptureFormat> formats = new ArrayList<>();
        for (CameraFormat format : manager.getSupportedFormats(deviceName)) {
            formats.add(new CameraFormats.CaptureFormat(format.width, format.height, format.frameRate.min, format.frameRate.max));
        }
        return formats;
    }

    @Override
    public CameraCapturer createCapturer(String deviceName, CameraCapturer.Events events) {
        return new ManagedCameraCapture(manager, deviceName, events);
    }
}

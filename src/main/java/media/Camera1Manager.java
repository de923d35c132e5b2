/*
 * Lists and opens cameras through android.hardware.Camera, using names built from each camera's
 * index, facing and orientation. A name is turned back into an index by rebuilding the name of
 * every camera and comparing, so every lookup of a camera's facing, formats or capturer goes
 * through that match. An unknown name makes the lookup throw IllegalArgumentException.
 * getSupportedFormats catches that and returns an empty list, while the facing checks and
 * openCamera pass it to the caller.
 */
package media;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Cameras through the android.hardware.Camera API. Names have the form
 * "Camera 1, Facing front, Orientation 270".
 */
@SuppressWarnings("deprecation")
public class Camera1Manager implements CameraManager {
    private final boolean captureToTexture;

    /**
     * @param captureToTexture whether the preview goes to the capture thread's SurfaceTexture;
     *                         some set-top boards cannot preview into it
     */
    public Camera1Manager(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    @Override
    public String[] getCameraNames() {
        // A camera whose info cannot be read gives no name and is left out, so the list can be
        // shorter than the camera count.
        int count = Camera.getNumberOfCameras();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            String name = getDeviceName(i);
            if (name != null) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    @Override
    public boolean isFrontFacing(String cameraName) {
        // getCameraIndex throws for a name not in the list, so an unknown name is an exception
        // here, not false.
        Camera.CameraInfo info = getCameraInfo(getCameraIndex(cameraName));
        return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String cameraName) {
        Camera.CameraInfo info = getCameraInfo(getCameraIndex(cameraName));
        return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Opens the camera briefly to read its preview sizes and frame rate ranges.
     */
    @Override
    public List<CameraFormats.CameraFormat> getSupportedFormats(String cameraName) {
        List<CameraFormats.CameraFormat> formats = new ArrayList<>();
        Camera camera = null;
        try {
            // Opening here fails while another user holds the camera; the catch then leaves the
            // list empty.
            camera = Camera.open(getCameraIndex(cameraName));
            Camera.Parameters parameters = camera.getParameters();
            List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
            int minFps = 0;
            int maxFps = 0;
            if (fpsRanges != null && !fpsRanges.isEmpty()) {
                // Only the last listed fps range is used, and the same range goes into every
                // size's format. For example, [15000,30000] becomes 15..30 fps.
                int[] range = fpsRanges.get(fpsRanges.size() - 1);
                minFps = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] / 1000;
                maxFps = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000;
            }
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                formats.add(new CameraFormats.CameraFormat(size.width, size.height, minFps, maxFps));
            }
        } catch (RuntimeException e) {
            // The camera is busy or absent: no formats.
        } finally {
            // Released in all cases, because the camera stays locked until released.
            if (camera != null) {
                camera.release();
            }
        }
        return formats;
    }

    @Override
    public CameraCapturer openCamera(String cameraName, CameraCapturer.CameraEventsHandler eventsHandler) {
        // The index and facing are resolved now, so an unknown name throws before any capturer is
        // made.
        return new Camera1Capturer(cameraName, getCameraIndex(cameraName), isFrontFacing(cameraName), eventsHandler,
                captureToTexture);
    }

    /**
     * Rebuilds each index's name and compares, which works because the name contains the index, as
     * in "Camera 1, Facing front, Orientation 270".
     */
    static int getCameraIndex(String cameraName) {
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; ++i) {
            if (cameraName.equals(getDeviceName(i))) {
                return i;
            }
        }
        throw new IllegalArgumentException("No such camera: " + cameraName);
    }

    static String getDeviceName(int index) {
        Camera.CameraInfo info = getCameraInfo(index);
        if (info == null) {
            return null;
        }
        // Any facing other than front is named back.
        String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
        return "Camera " + index + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    /**
     * Returns null instead of throwing when the system cannot read the camera's info.
     */
    private static Camera.CameraInfo getCameraInfo(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, info);
        } catch (RuntimeException e) {
            return null;
        }
        return info;
    }
}

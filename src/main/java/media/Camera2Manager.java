/*
 * Answers the CameraManager queries from the camera2 system service. Names are the ids from
 * getCameraIdList, and facing and formats come from each id's CameraCharacteristics. Query
 * failures do not escape: they give an empty name array, an empty format list, or a facing of -1
 * that is neither front nor back. openCamera hands the id and its facing to a Camera2Capturer.
 */
package media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Cameras through the camera2 API. Names are the camera ids.
 */
public class Camera2Manager implements CameraManager {
    private final Context context;
    private final android.hardware.camera2.CameraManager cameraManager;

    public Camera2Manager(Context context) {
        this.context = context;
        this.cameraManager = (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * True when every camera has more than legacy camera2 support.
     */
    public static boolean isSupported(Context context) {
        // camera2 exists only from Lollipop on, so older devices are rejected before the service
        // is looked up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        android.hardware.camera2.CameraManager manager =
                (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                Integer level = manager.getCameraCharacteristics(id).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                // One camera at LEGACY level, or with no level reported, rejects the whole device,
                // so a FULL back camera with a LEGACY front camera gives false. An empty id list
                // skips the loop and ends in true.
                if (level == null || level == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return false;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            // Runtime failures of the query count as unsupported, not only access errors.
            return false;
        }
        return true;
    }

    @Override
    public String[] getCameraNames() {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            // An access error is reported as no cameras rather than thrown.
            return new String[0];
        }
    }

    @Override
    public boolean isFrontFacing(String cameraName) {
        // facing returns -1 on any failure, and -1 equals neither constant, so a camera that
        // cannot be read is neither front nor back.
        return facing(cameraName) == CameraMetadata.LENS_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String cameraName) {
        return facing(cameraName) == CameraMetadata.LENS_FACING_BACK;
    }

    @Override
    public List<CameraFormats.CameraFormat> getSupportedFormats(String cameraName) {
        List<CameraFormats.CameraFormat> formats = new ArrayList<>();
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraName);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            int minFps = 0;
            int maxFps = 0;
            // One range is reported for every size: the largest upper bound and the smallest lower
            // bound over all AE ranges. With ranges [15,15], [7,30] and [30,30], max is 30 and min
            // is 7; with no ranges both stay 0.
            if (ranges != null && ranges.length > 0) {
                for (Range<Integer> range : ranges) {
                    maxFps = Math.max(maxFps, range.getUpper());
                }
                // Seeding the minimum with the maximum lets the loop only go down; seeding it with
                // 0 would always yield 0.
                minFps = maxFps;
                for (Range<Integer> range : ranges) {
                    minFps = Math.min(minFps, range.getLower());
                }
            }
            if (map != null) {
                // Only YUV_420_888 output sizes are listed; a missing map or size array leaves the
                // list empty.
                Size[] sizes = map.getOutputSizes(ImageFormat.YUV_420_888);
                if (sizes != null) {
                    for (Size size : sizes) {
                        formats.add(new CameraFormats.CameraFormat(size.getWidth(), size.getHeight(), minFps, maxFps));
                    }
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            // The camera cannot be queried: no formats.
        }
        return formats;
    }

    @Override
    public CameraCapturer openCamera(String cameraName, CameraCapturer.CameraEventsHandler eventsHandler) {
        // Facing is read once here; if it cannot be read, the capturer is told the camera is not
        // front facing.
        return new Camera2Capturer(context, cameraName, isFrontFacing(cameraName), eventsHandler);
    }

    /**
     * Returns the LENS_FACING constant, or -1 when the value is missing or the query throws.
     */
    private int facing(String cameraName) {
        try {
            Integer facing = cameraManager.getCameraCharacteristics(cameraName).get(CameraCharacteristics.LENS_FACING);
            return facing != null ? facing : -1;
        } catch (CameraAccessException | RuntimeException e) {
            return -1;
        }
    }
}

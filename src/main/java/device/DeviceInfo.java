/*
 * Answers hardware queries from the native engine: core count through CpuInfo, camera count
 * through Camera2 or the older Camera API, and display rotation in degrees. getCameraCount also
 * stores the context that getDisplayRotation reads later. So if rotation is asked before any
 * camera query, it falls back to the system configuration's orientation, which can only give 0 or
 * 90.
 */
package device;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import app.render.CpuInfo;

/**
 * Hardware facts the native engine asks for: cores, cameras and the display rotation.
 */
public class DeviceInfo {
    private static Context appContext;

    public static int getCoreCount() {
        return CpuInfo.getCoreCount();
    }

    /**
     * The number of cameras, through the Camera2 service where it exists.
     */
    public static int getCameraCount(Context context) throws Exception {
        // Keeps the application context, or the given context when that is null, for
        // getDisplayRotation.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (manager != null) {
                return manager.getCameraIdList().length;
            }
        }
        // Reached below Lollipop or when the camera service is missing.
        return Camera.getNumberOfCameras();
    }

    /**
     * The rotation of the default display in degrees: 0, 90, 180 or 270.
     */
    public static int getDisplayRotation() {
        int rotation = Surface.ROTATION_0;
        if (appContext != null) {
            WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                rotation = windowManager.getDefaultDisplay().getRotation();
            }
        } else if (Resources.getSystem().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            // Without a stored context, landscape counts as 90 and portrait stays 0.
            rotation = Surface.ROTATION_90;
        }
        // Turns Surface constants into degrees, so ROTATION_270 gives 270; any other value gives
        // 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}

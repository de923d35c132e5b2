package camera.capture;

import android.os.Build;

/**
 * The device facts the legacy engine logs and tunes audio by.
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getBoard() {
        return Build.BOARD == null ? "" : Build.BOARD;
    }

    public static String getHardware() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}

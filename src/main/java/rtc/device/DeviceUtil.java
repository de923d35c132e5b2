package rtc.device;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

import util.UserIdChecker;

/**
 * Device facts the BRTC engine needs: user id checks and the screen orientation.
 */
public class DeviceUtil {

    public static boolean isValidUserId(String userId) {
        return UserIdChecker.isValid(userId);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The display rotation as a code: 0 none, 1 for 90, 2 for 180 and 4 for 270 degrees.
     */
    public static int getRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 1;
            case Surface.ROTATION_180:
                return 2;
            case Surface.ROTATION_270:
                return 4;
            default:
                return 0;
        }
    }
}

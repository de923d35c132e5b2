/*
 * Static wrappers around the Android Vibrator service. They do nothing when the service is missing
 * or the device has no vibrator.
 */
package app.ppt2;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {
    /**
     * 根据pattern模式震动
     */
    public static void vibratePattern(Activity activity, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE); // 获取震动器服务

        if (null == vibrator) return;

        if (vibrator.hasVibrator()) {
            // Android reads the repeat argument as an index into pattern: 1 restarts from the
            // second element, and -1 plays the pattern once.
            vibrator.vibrate(pattern, isRepeat ? 1 : -1);
            //根据震动模式震动  -1：不重复，非-1：为重复震动
        }
    }

    /**
     * 震动milliseconds毫秒
     */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null == vibrator) return;

        if (vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds); //震动milliseconds毫秒，只震动一次
        }
    }
}

/*
 * Helpers that check whether the app's own process is in the foreground and mask 11-digit numbers
 * starting with 1 for display.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {


    /**
     * Only a foreground process whose name exactly equals the package name counts, so a secondary
     * process such as package:remote never makes this true. A missing service or process list
     * gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void printMaskDemo(String[] args) {
        System.out.println(maskPhone("13800000000"));
        System.out.println(maskPhone("23800000000"));
        System.out.println(maskPhone("138000000009"));
    }

    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return "";
        // Null or empty input gives an empty string. Only exactly 11 digits starting with 1 are
        // masked: 13800000000 becomes 138****0000, while 23800000000 or a 12-digit value comes
        // back unchanged.
        if (phone.matches("^1\\d{10}$")) {
            return phone.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
        }
        return phone;
    }

}

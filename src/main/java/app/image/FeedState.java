package app.image;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core2.DeviceInfo;

/**
 * The device description that the loading window checks before a room is joined.
 */
public final class FeedState {

    private FeedState() {
    }

    /**
     * Model, Android version and app version, as "MODEL|android RELEASE|packageName:versionName";
     * an empty string when the app's package cannot be read, which the loading window shows as a
     * failed device check.
     */
    public static String getDeviceInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return DeviceInfo.getDeviceModel() + "|android " + DeviceInfo.getOsVersion()
                    + "|" + info.packageName + ":" + info.versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }
}

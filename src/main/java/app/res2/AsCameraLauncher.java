/*
 * Opens the camera page for a URL. openCameraPage checks that the URL is not empty and that it has
 * a user-number query parameter; if either check fails it reports the problem through
 * ErrorCallback and stops. Otherwise it registers a device-type dialog provider on
 * AsCameraActivity's companion and starts that activity with the URL as an extra. The two setter
 * methods pass callers' providers to the same companion.
 */
package app.res2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import app.room.LiveConstants;

import com.baijiayun.liveuibase.ascamera.AsCameraActivity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;

public class AsCameraLauncher {
    /**
     * A shared, mutable default that starts at LOW.
     */
    public static LiveConstants.Resolution defaultQuality = LiveConstants.Resolution.LOW;

    public static void openCameraPage(@NonNull Context context, @NonNull String url, ErrorCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) callback.onError("url is empty");
            return;
        }
        Uri parse = Uri.parse(url);
        String replace_user_number = parse.getQueryParameter("replace_user_number");
        // Accepts either the snake_case or the camelCase spelling of the parameter; the snake_case
        // value wins when it is present and not empty.
        if (TextUtils.isEmpty(replace_user_number)) replace_user_number = parse.getQueryParameter("replaceUserNumber");
        if (TextUtils.isEmpty(replace_user_number)) {
            if (callback != null) callback.onError("replace_user_number is empty");
            return;
        }
        // Registers the provider before startActivity, so it is already set when the activity
        // starts; no dialog is shown at this point.
        showDeviceTypeDialog(context);
        Intent intent = new Intent(context, AsCameraActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private static boolean isLargeScreen(Context context) {
        // True for the large and extra-large screen size classes, since the masked size values
        // rise with the screen size.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static void showDeviceTypeDialog(Context context) {
        // The provider maps the platform to a label, with both web variants sharing one label and
        // unlisted platforms shown by their enum name. It then shows a dialog that an outside tap
        // cannot dismiss and whose positive button calls onConfirm.
        setDialogProvider((context1, platform, onConfirm) -> {
            String s;
            switch (platform) {
                case Android:
                    s = "Android";
                    break;
                case iOS:
                    s = "iOS";
                    break;
                case PC_H5:
                case PC_HTML:
                    s = "PC网页";
                    break;
                case PC_Client:
                    s = "PC客户";
                    break;
                case PC_MAC_Client:
                    s = "MAC客户";
                    break;
                default:
                    s = platform.name();
                    break;
            }
            // The label is inserted into the platformTipFormat string from AppResources.
            new MaterialDialog.Builder(context1).content(String.format(context1.getString(AppResources.StringIds.platformTipFormat), s)).positiveText(AppResources.StringIds.confirm).canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> {
                        onConfirm.onConfirm();
                    }).show();
        });
    }

    public interface ErrorCallback {
        void onError(String msg);
    }

    public interface ConfirmCallback {
        void onConfirm();

        void cancel();
    }

    public interface DialogProvider {
        void show(Context context, ConfirmCallback onConfirm);
    }

    public interface DeviceDialogProvider {
        void show(Context context, LiveConstants.ClientPlatform platform, ConfirmCallback onConfirm);
    }

    public static void setDialogProvider(DeviceDialogProvider provider) {
        AsCameraActivity.Companion.setDialogProvider(provider);
    }

    public static void setConfirmProvider(DialogProvider provider) {
        AsCameraActivity.Companion.setConfirmProvider(provider);
    }
}

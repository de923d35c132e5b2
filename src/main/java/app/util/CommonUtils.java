/*
 * Static helpers with no state of their own: URL encoding and opening, theme attribute lookup,
 * foreground checks, phone validation and masking, view detaching, mirror mode mapping, and device
 * checks for a classroom user. The methods are independent, except that maskPhone depends on
 * isPhoneNumber and checkPermission delegates to checkPermissions with both devices required.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.R;

import bjy.rtc.RtcConstants;

import androidx.annotation.AttrRes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.room.LiveConstants;
import app.room.LiveError;

import logging.LogReporter;

import app.classroom.model.UserModel;

public class CommonUtils {

    /**
     * Throws NullPointerException for a null reference and otherwise does nothing.
     */
    public static void checkNotNull(Object reference) {
        Objects.requireNonNull(reference);
    }

    /**
     * Encodes as UTF-8 form data, so a space becomes '+'. If the encoding were rejected, the input
     * is returned unchanged.
     */
    public static String urlEncode(String target) {
        String result = target;
        try {
            result = URLEncoder.encode(target, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return result;
    }

    /**
     * Uses the same encoding as urlEncode, but an encoding failure prints its stack trace before
     * the input is returned unchanged.
     */
    public static String urlEncodeLogged(String target) {
        String result = target;
        try {
            result = URLEncoder.encode(target, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the BJ_APP_CHANNEL meta-data value from this package's manifest. Only a failed package
     * lookup falls back to "default"; a missing key yields null from the Bundle.
     */
    public static String getChannel(Context context) {
        String channel;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = ai.metaData.getString("BJ_APP_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            channel = "default";
        }
        return channel;
    }

    /**
     * Resolves a theme attribute, following references, and returns its raw data, such as a color
     * int. An attribute absent from the theme leaves the fresh TypedValue untouched, so 0 comes
     * back.
     */
    public static int resolveAttrData(Context context, @AttrRes int resId) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(resId, value, true);
        return value.data;
    }

    /**
     * Works like resolveAttrData but returns the id of the resource the attribute points to,
     * instead of its inline value.
     */
    public static int resolveAttrResId(Context context, @AttrRes int resId) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(resId, value, true);
        return value.resourceId;
    }

    /**
     * Swaps only the first occurrence of the www host for the api host. URLs without that host
     * pass through as given.
     */
    public static String toApiHost(String requestUrl) {
        if (requestUrl.contains("www.vendor.example")) {
            return requestUrl.replaceFirst("www.vendor.example", "api.vendor.example");
        }
        return requestUrl;
    }

    /**
     * Null and size zero both count as empty; isSetEmpty applies the same rule to sets.
     */
    public static <V> boolean isListEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    /**
     * On Android N and later, an Activity in multi-window mode counts as not visible even when its
     * process is in the foreground. Other contexts go straight to the process check.
     */
    public static boolean isAppVisible(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if (context instanceof Activity && ((Activity) context).isInMultiWindowMode()){
                return false;
            }
        }
        return isAppInForeground(context);
    }

    /**
     * Looks for a running process at IMPORTANCE_FOREGROUND whose name exactly equals the package
     * name, so a process with a ':' suffix does not count. A missing service or an empty list
     * yields false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager == null){
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                if(appProcess.processName.equals(context.getPackageName())){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPhoneNumber(String str) {
        // Must match the whole string. Accepted forms are eleven digits, or a 7 to 8 digit number
        // with an optional 3 to 4 digit area code and dash before it and an optional dash and 1 to
        // 4 digit extension after it, for example 010-12345678-123.
        String regExp = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matchers = pattern.matcher(str);
        return matchers.matches();
    }

    public static <V> boolean isSetEmpty(Set<V> set) {
        return set == null || set.size() == 0;
    }

    /**
     * Assistants are treated the same as teachers.
     */
    public static boolean isTeacherRole(LiveConstants.UserRole role) {
        return role == LiveConstants.UserRole.Teacher || role == LiveConstants.UserRole.Assistant;
    }

    /**
     * The two 11-digit inputs print as 155****1234 and 255****1234. The 12-digit one fails
     * isPhoneNumber and prints unchanged.
     */
    public static void demoMaskPhone(String[] args) {
        System.out.println(maskPhone("15500001234"));
        System.out.println(maskPhone("25500001234"));
        System.out.println(maskPhone("155000012345"));
    }

    /**
     * Detaches the view so it can be added elsewhere. Null views, and parents that are not a
     * ViewGroup, are left alone.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://") && !TextUtils.isEmpty(url)) {
                url = "http://" + url;
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);

            } catch (Exception e) {
                LogReporter.getInstance().warn("打开网址出错:" + url);
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty or null input returns an empty string. The mask applies only to exactly 11 digits,
     * keeping the first three and last four, so a landline such as 010-12345678 passes
     * isPhoneNumber but comes back unmasked.
     */
    public static String maskPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        if (CommonUtils.isPhoneNumber(phoneNumber)) {
            return phoneNumber.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
        }
        return phoneNumber;
    }

    /**
     *
     * @param mirrorX 水平镜像
     * @param mirrorY 垂直镜像
     * @return 对应的镜像模式
     */
    public static RtcConstants.MirrorMode getMirrorMode(boolean mirrorX, boolean mirrorY) {
        // Both flags give the combined mirror; neither flag gives AUTO_MIRROR.
        RtcConstants.MirrorMode mirrorMode;
        if(mirrorX && mirrorY) {
            mirrorMode = RtcConstants.MirrorMode.HORIZONTAL_VERTICAL_MIRROR;
        } else if(mirrorX){
            mirrorMode = RtcConstants.MirrorMode.HORIZONTAL_MIRROR;
        } else if(mirrorY) {
            mirrorMode = RtcConstants.MirrorMode.VERTICAL_MIRROR;
        } else {
            mirrorMode = RtcConstants.MirrorMode.AUTO_MIRROR;
        }

        return mirrorMode;
    }

    /**
     * Checks both the video and the audio device state.
     */
    public static LiveError checkPermission(Context ctx, UserModel userModel) {
        return checkPermissions(ctx, userModel, true, true);
    }

    /**
     * Collects the requested device states, then reports the first problem in priority order:
     * Unavailable (-55), then Occupied (-56), then Backstage (-54), each message naming the user.
     * With neither device requested the list is empty and the result is null, the same as when no
     * listed state matches.
     */
    public static LiveError checkPermissions(Context ctx, UserModel userModel, boolean needsVideo, boolean needsAudio) {
        List<LiveConstants.DeviceState> ds = new ArrayList<>();
        if (needsVideo && needsAudio) {
            ds.add(userModel.videoState);
            ds.add(userModel.audioState);
        } else if (needsAudio) {
            ds.add(userModel.audioState);
        } else if (needsVideo) {
            ds.add(userModel.videoState);
        }

        if (ds.contains(LiveConstants.DeviceState.Unavailable)) {
            String msg = ctx.getString(R.string.l_pad_device_state_unavailable, userModel.name);
            return LiveError.ofMessage(-55, msg);
        } else if (ds.contains(LiveConstants.DeviceState.Occupied)) {
            String msg = ctx.getString(R.string.l_pad_device_state_occupied, userModel.name);
            return LiveError.ofMessage(-56, msg);
        } else if (ds.contains(LiveConstants.DeviceState.Backstage)) {
            String msg = ctx.getString(R.string.l_pad_device_state_backstage, userModel.name);
            return LiveError.ofMessage(-54, msg);
        }
        return null;
    }
}

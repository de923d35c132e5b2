/*
 * Collects static player helpers: Activity and Context lifecycle checks, conversion of throwables
 * to LPError, a device description string, ASCII escaping, MD5 hex digests, random ids, url
 * decoding and time formatting. The only shared state is videoPlayerUiVersion.
 * getVideoPlayerUiVersion fills it from the application's manifest meta-data on first use, and
 * getDeviceInfo reads it through that method.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import okio.ByteString;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.playback.context.LPError;

import crypto.VideoUrlDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

public class PlayerUtils {

    /**
     * Cache for getVideoPlayerUiVersion, where empty means not loaded yet. The field is public and
     * mutable, so setting it beforehand skips the lookup.
     */
    public static String videoPlayerUiVersion = "";

    /**
     * Activity.isDestroyed exists only from API 17; below that this returns false without calling
     * it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isActivityDestroyed(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * An HttpException with code -1 or no response counts as a timeout and gets code -1 with a
     * fixed message. Any other HttpException keeps its code and message. An LPError passes through
     * unchanged, and anything else, including null, goes to LPError.getNewError.
     */
    public static LPError toLPError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.getCode() == -1 || httpException.getResponse() == null) {
                return new LPError(-1, "连接超时，请检查网络连接");
            } else {
                return new LPError(httpException.getCode(), httpException.getMessage());
            }
        } else if (throwable instanceof LPError) {
            return (LPError) throwable;
        }
        return LPError.getNewError(throwable);
    }

    public static String escapeUnicode(String input) {
        StringBuffer b = new StringBuffer();
        for (int i = 0, len = input.length(); i < len; i++) {
            char c = input.charAt(i);
            if (c > 31 && c < 127) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", Integer.valueOf(c)));
            }
        }
        return b.toString();
    }

    /**
     * Gives brand|model-android-release, then packageName, packageVersion, a fixed VideoPlayerCore
     * value and the cached UI version, all pipe-separated. If the package lookup fails, the partly
     * built string ending at |packageName: is returned.
     */
    public static String getDeviceInfo(Context context) {
        PackageInfo pi;
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(android.os.Build.BRAND).append("|").append(android.os.Build.MODEL);
            sb.append("-android-").append(android.os.Build.VERSION.RELEASE);

            sb.append("|packageName:");
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append(pi.packageName);
            sb.append("|packageVersion:");
            sb.append(pi.versionName);

            sb.append("|VideoPlayerCore:").append("2.3.8");
            sb.append("|VideoPlayerUI:").append(getVideoPlayerUiVersion(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reads the VideoPlayerUIVersion meta-data entry once and caches it. A missing entry returns
     * null, which still counts as empty, so the lookup repeats on the next call. Any exception,
     * such as a null metaData bundle, stores "unknown", which stays cached.
     */
    public static String getVideoPlayerUiVersion(Context context) {
        String key = "VideoPlayerUIVersion";

        if (TextUtils.isEmpty(videoPlayerUiVersion)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                Bundle dataBundle = info.metaData;
                videoPlayerUiVersion = dataBundle.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
                videoPlayerUiVersion = "unknown";
            }
        }
        return videoPlayerUiVersion;
    }

    /**
     * Null counts as dead. An Activity is alive until it is finishing or, from API 17, destroyed.
     * Any other Context, such as an Application, counts as alive.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }
        return true;
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters. UTF-8 and MD5 are required
     * on every Java platform, so the AssertionError covers a case that should not occur.
     */
    public static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] messageDigest = digest.digest(s.getBytes("UTF-8"));
            ByteString str = ByteString.of(messageDigest);
            return str.hex();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new random id on every call; the statistics give each play session one and the player
     * tags its requests with one.
     */
    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Decodes a stream's encrypted url ("enc_url") into the playable url.
     */
    public static String decodeVideoUrl(String encodedUrl) {
        return VideoUrlDecoder.decodeVideoUrl(encodedUrl);
    }

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour up; 754 gives "12:34", 4354 "01:12:34".
     */
    public static String formatTime(long seconds) {
        return formatTimeOptionalHours(seconds, seconds >= 3600);
    }

    /**
     * Seconds as "hh:mm:ss" when withHours is set, else as "mm:ss" with the minutes counting on past
     * 59. A negative value counts as 0.
     */
    public static String formatTimeOptionalHours(long seconds, boolean withHours) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (withHours) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        }
        // Without hours the minutes are not wrapped: 3754 seconds gives 62:34.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

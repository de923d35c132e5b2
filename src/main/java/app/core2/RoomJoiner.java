/*
 * Static entry point for joining a live room and for process-wide SDK setup. init wires up the X5
 * web view, Glide memory trimming, a crash handler, the RxJava error handler and MMKV. Rooms are
 * entered through enterRoom with a code model, or through joinRoom with a signed MemberRecord.
 * joinRoomByUrl parses a link into such a record and also rewrites the static domain settings that
 * ClickStatsClient reads when it is first created. Each entry method returns a new RoomPresenter,
 * which carries the registered RoomListener when one is set.
 */
package app.core2;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.callback.RoomCallback;
import app.room.RoomListener;

import app.room.LiveError;
import app.room.LiveConstants;
import app.room.RoomController;
import app.room.RoomPresenter;

import app.rtc.LogUtil;

import app.util.CrashHandler;
import app.util.LivePlayerLog;

import app.classroom.model.MemberRecord;
import app.classroom.model.SerializableModel;
import app.classroom.model.UserModel;

import bjy.rtc.RtcConstants;

import com.tencent.mmkv.MMKV;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import logging.LogReporter;

import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.plugins.RxJavaPlugins;

public class RoomJoiner {

    public static String domainPrefix = "at";
    public static String rootDomain = "live-sdk.example";
    /**
     * Overwritten by every joinRoomByUrl call, and set to null when the link names no private
     * domain.
     */
    public static String privateDomainPrefix;//私有化配置
    public static String apiPrefix = "www";
    public static boolean sdkEnabled = true;
    public static boolean playbackMode = false;
    /**
     * Read through getRoomType, which falls back to VOICE_CALL while this field is null.
     */
    private static LiveConstants.AudioMode roomType;
    public static boolean useHttps = true;

    public static boolean autoJoin = false;

    public static String token = "";

    public static boolean customized = false;

    public static RtcConstants.VideoRotation defaultOrientation = RtcConstants.VideoRotation.Rotation_0;

    public static RtcConstants.VideoRotation orientation = defaultOrientation;

    /**
     * Public and read directly by ClickStatsClient; only getProduct supplies the Product default
     * when it is null.
     */
    public static LiveConstants.Environment product;

    /**
     * Applied as the error listener of each presenter created after setRoomListener; presenters
     * created earlier are not updated.
     */
    private static RoomListener roomListener;

    /**
     * Returns the presenter immediately; the outcome of entering the room reaches callback.
     */
    public static RoomController enterRoom(@NonNull Context context, SerializableModel model, RoomCallback callback) {
        RoomPresenter roomPresenter = new RoomPresenter(context.getApplicationContext());

        if (roomListener != null) {
            roomPresenter.setErrorListener(roomListener);
        }
        roomPresenter.enterRoomWithCode(model, callback);
        return roomPresenter;
    }

    /**
     * Validates before entering. A negative joinTime, an empty number or name, a null role, or an
     * empty tag each reports LiveError -6 and returns a presenter that was never asked to enter,
     * so callers always get a non-null controller. With a null callback, these failures are
     * silent.
     */
    public static RoomController joinRoom(@NonNull Context context, MemberRecord record, RoomCallback callback) {
        RoomPresenter roomPresenter = new RoomPresenter(context.getApplicationContext());
        if (record.joinTime < 0) {
            if (callback != null) {
                callback.onError(new LiveError(-6, "roomId < 0"));
            }
            return roomPresenter;
        }
        if (TextUtils.isEmpty(record.number) || TextUtils.isEmpty(record.name) || record.role == null) {
            if (callback != null) {
                callback.onError(new LiveError(-6, "userNumber == null || userName == null || userType == null"));
            }
            return roomPresenter;
        }
        if (TextUtils.isEmpty(record.tag)) {
            if (callback != null) {
                callback.onError(new LiveError(-6, "sign == null"));
            }
            return roomPresenter;
        }

        if (roomListener != null) {
            roomPresenter.setErrorListener(roomListener);
        }
        roomPresenter.enterRoomWithSign(record, callback);
        return roomPresenter;
    }

    /**
     * Most values are read under a camelCase name, falling back to a snake_case one. The
     * replace_*, private domain suffix and api_domain_prefix values try snake_case first. An empty
     * parameter counts as missing.
     */
    public static RoomController joinRoomByUrl(Context context, String url, RoomCallback callback) {
        Uri uri = Uri.parse(url);
        String userName = uri.getQueryParameter("userName");
        if (TextUtils.isEmpty(userName)) {
            userName = uri.getQueryParameter("user_name");
        }
        String userType = uri.getQueryParameter("userType");
        if (TextUtils.isEmpty(userType)) {
            userType = uri.getQueryParameter("user_role");
        }
        String roomId = uri.getQueryParameter("roomId");
        if (TextUtils.isEmpty(roomId)) {
            roomId = uri.getQueryParameter("room_id");
        }
        String userNumber = uri.getQueryParameter("userNumber");
        if (TextUtils.isEmpty(userNumber)) {
            userNumber = uri.getQueryParameter("user_number");
        }

        String replaceUserNumber = uri.getQueryParameter("replace_user_number");
        if (TextUtils.isEmpty(replaceUserNumber)) {
            replaceUserNumber = uri.getQueryParameter("replaceUserNumber");
        }
        String replaceUserRole = uri.getQueryParameter("replace_user_role");
        if (TextUtils.isEmpty(replaceUserRole)) {
            replaceUserRole = uri.getQueryParameter("replaceUserRole");
        }

        String userAvatar = uri.getQueryParameter("userAvatar");
        if (TextUtils.isEmpty(userAvatar)) {
            userAvatar = uri.getQueryParameter("user_avatar");
        }

        String sign = uri.getQueryParameter("sign");
        String groupId = uri.getQueryParameter("groupId");
        if (TextUtils.isEmpty(groupId)) {
            groupId = uri.getQueryParameter("group_id");
        }
        // Four names are tried in turn: private_domain, privateDomain, private_domain_prefix,
        // privateDomainPrefix.
        String domain_prefix = uri.getQueryParameter("private_domain");
        if (TextUtils.isEmpty(domain_prefix)) {
            domain_prefix = uri.getQueryParameter("privateDomain");
        }

        if (TextUtils.isEmpty(domain_prefix)) {
            domain_prefix = uri.getQueryParameter("private_domain_prefix");
        }
        if (TextUtils.isEmpty(domain_prefix)) {
            domain_prefix = uri.getQueryParameter("privateDomainPrefix");
        }
        privateDomainPrefix = domain_prefix;
        // 私有化 sdk 配置
        String domain_suffix = uri.getQueryParameter("private_domain_suffix");
        if (TextUtils.isEmpty(domain_suffix)) {
            domain_suffix = uri.getQueryParameter("privateDomainSuffix");
        }
        // rootDomain and apiPrefix change only when the link supplies them, and they stay changed
        // for later joins. ClickStatsClient sees the new values only if it has not been created
        // yet.
        if (!TextUtils.isEmpty(domain_suffix)) {
            rootDomain = domain_suffix;
        }

        String apiDomainPrefix = uri.getQueryParameter("api_domain_prefix");
        if (TextUtils.isEmpty(apiDomainPrefix)) {
            apiDomainPrefix = uri.getQueryParameter("apiDomainPrefix");
        }
        if (!TextUtils.isEmpty(apiDomainPrefix)) {
            apiPrefix = apiDomainPrefix;
        }

        final String customStr = uri.getQueryParameter("customStr");

        // Decoded once more as UTF-8 after getQueryParameter's own decoding. For example, %2520 in
        // the link becomes %20, then a space.
        if (!TextUtils.isEmpty(userAvatar)) {
            try {
                userAvatar = URLDecoder.decode(userAvatar, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(new LiveError(-6, "userAvatar UnsupportedEncodingException"));
                }
                return new RoomPresenter(context.getApplicationContext());
            }
        }

        // When a value is missing, the defaults are group -1, room 0 and user type 0. A malformed
        // group or user type keeps its default and the join continues, while a malformed roomId
        // ends the join with LiveError -6.
        int groupIDInt = -1;
        long roomIdLong = 0;
        int userTypeInt = 0;
        if (!TextUtils.isEmpty(groupId)) {
            try {
                groupIDInt = Integer.parseInt(groupId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(roomId)) {
            try {
                roomIdLong = Long.parseLong(roomId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(new LiveError(-6, "roomId NumberFormatException"));
                }
                return new RoomPresenter(context.getApplicationContext());
            }
        }
        if (!TextUtils.isEmpty(userType)) {
            try {
                userTypeInt = Integer.parseInt(userType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        UserModel model = new UserModel();
        model.name = userName;
        model.number = userNumber;
        model.type = LiveConstants.UserRole.fromCode(userTypeInt);
        model.groupId = groupIDInt;
        model.avatar = userAvatar;
        // The extra fields are assigned as written: customStr goes to avatar, replace_user_role to
        // extra, and replace_user_number to sourceType. joinRoom then applies its own checks.
        MemberRecord record = new MemberRecord(roomIdLong, model, sign);
        record.avatar = customStr;
        record.extra = replaceUserRole;
        record.sourceType = replaceUserNumber;
        return joinRoom(context, record, callback);
    }

    /**
     * Stores the default on first read, so later reads return the same value until setRoomType
     * replaces it.
     */
    public static LiveConstants.AudioMode getRoomType() {
        if (roomType == null) {
            roomType = LiveConstants.AudioMode.VOICE_CALL;
        }
        return roomType;
    }

    /**
     * Stores the Product default in the field itself, so after this call ClickStatsClient also
     * sees a non-null product.
     */
    public static LiveConstants.Environment getProduct() {
        if (product == null) {
            product = LiveConstants.Environment.Product;
        }
        return product;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Only packs logs through LogUtil.zipLogs; the callback receives that result, and no other SDK
     * setup happens here.
     */
    public static void initLiveSdk(Context context, LogUtil.ZipCallback callback) {
        LogUtil.zipLogs(context, callback);
    }

    /**
     * Logs every outcome locally, but reports to LogReporter only when isX5 is false.
     */
    private static QbSdk.PreInitCallback viewInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean isX5) {
            Log.e("QbSdk", "onViewInitFinished is " + isX5);
            if (!isX5) {
                LogReporter.getInstance().info("QbSdk onViewInitFinished false");
            }
        }

        @Override
        public void onCoreInitFinished() {

        }
    };

    /**
     * Each call registers another ComponentCallbacks2 with the application. MMKV.initialize has to
     * run before any MMKV instance is used elsewhere.
     */
    public static void init(Application application) {
        // ! 初始化 X5 Web 视图
        QbSdk.disableSensitiveApi();
        // ! 初始化 X5，参数1: 上下文，2：viewInitCallback
        QbSdk.initX5Environment(application, viewInitCallback);

        Application app = application;
        // Glide 内存优化回调
        app.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // TRIM_MEMORY_UI_HIDDEN empties Glide's memory cache entirely; any other level is
                // passed to Glide, which decides how much to trim.
                if (level == TRIM_MEMORY_UI_HIDDEN) {
                    Glide.get(app).clearMemory();
                } else {
                    Glide.get(app).onTrimMemory(level);
                }
                LivePlayerLog.logTextWithTag("glide", "onTrimMemory " + level);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {
                Glide.get(app).clearMemory();
                LogReporter.getInstance().info("Glide onLowMemory");
            }
        });

        CrashHandler.getInstance().install(application);

        // With a handler installed, RxJava does not pass undeliverable errors to the thread's
        // uncaught-exception handler, which would crash the app; here they are only logged.
        RxJavaPlugins.setErrorHandler(throwable -> {
            LogReporter.getInstance().info("RxJava全局异常捕获：" + throwable.getMessage());
        });

        MMKV.initialize(application);
    }


    public static void setRoomType(LiveConstants.AudioMode roomType) {
        RoomJoiner.roomType = roomType;
    }

    public static void setProduct(LiveConstants.Environment product) {
        RoomJoiner.product = product;
    }

    public static void setToken(String token) {
        RoomJoiner.token = token;
    }

    public static void setRoomListener(RoomListener roomListener) {
        RoomJoiner.roomListener = roomListener;
    }
}

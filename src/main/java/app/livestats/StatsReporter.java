/*
 * Collects room, user, device, app and media-link values into key/value maps and sends them
 * through the ClickStatsClient singleton. Reports that call sendEvent build their map with
 * addBaseInfo and post it through postVideoInfo under an event id. The block and failure reports
 * build theirs with fillDetails and post it through postHeart instead. The shared params field
 * feeds reportStart and putParam, and reportEnter reads from it. fillDetails only carries recorder
 * and player data once setSession has supplied a controller, and release drops the room, context
 * and client references.
 */
package app.livestats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import app.room.LiveConstants;
import app.room.RoomController;
import app.room.RoomSession;

import app.util.DeviceIdProvider;

import camera.capture.LinkStats;

import app.classroom.model.MediaStreamModel;
import app.classroom.model.UserSession;

import app.player.OverrideMediaPlayer;
import app.player.RtcRecorderImpl;

import app.brivirex.RtcEngineObserver;

import app.publish.PublishSession;

import presenter.VideoPresenter;

import app.core2.ClickStatsClient;
import app.core2.DeviceInfo;
import app.core2.RoomJoiner;
import app.core2.StreamUrls;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StatsReporter {
    public static final String TAG = "a";

    /**
     * Client that receives every report; release sets it to null, and sendEvent and dispatch check
     * for null so later reports are not posted.
     */
    private ClickStatsClient hubble;
    private Context context;
    /**
     * Room state passed to the constructor; addBaseInfo, reportStart and most of fillDetails read
     * identity and configuration from it.
     */
    private RoomSession room;
    /**
     * Controller supplied by setSession and null until then; while it is null, fillDetails writes
     * -1, 0 or empty values for every upload and download field.
     */
    private RoomController session;
    /**
     * Read from manifest meta-data in the constructor and null if that lookup fails, in which case
     * the "sdk" value becomes the prefix followed by "null" through string concatenation.
     */
    private String coreVersion;
    /**
     * Shared map that putParam writes into and reportStart sends; reportStart adds to it in place,
     * so keys accumulate across calls until release clears it.
     */
    private HashMap<String, Object> params = new HashMap<>();

    /**
     * The TYPE_ values are written under "event" by fillDetails: reportBlock uses 0,
     * reportBlockStats uses 1 and both failure reports use 2.
     */
    public static final int TYPE_START = 0;
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_ERROR = 2;

    public static final int BLOCK_NONE = 0;
    public static final int BLOCK_LOW = 1;
    public static final int BLOCK_MID = 2;
    public static final int BLOCK_HIGH = 3;
    public static final int BLOCK_FULL = 4;
    public static final int BLOCK_MAX = 5;

    /**
     * Source-retention marker for the error argument of the failure reports, so nothing checks it
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorTypeSource{}

    public StatsReporter(Context context, RoomSession room) {
        this.context = context;
        this.room = room;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the application has no meta-data bundle, this line throws, the catch below prints
            // the error and coreVersion stays null.
            coreVersion = applicationInfo.metaData.getString("BJHLLivePlayerCoreVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Taken once here, so every report from this instance goes through the same client until
        // release.
        hubble = ClickStatsClient.getInstance();
    }

    /**
     * Fills the caller's map in place with detail fields for the postHeart reports. The eight
     * counters are stored by position under fixed keys, so callers must pass them in this
     * signature's order. The whole body sits in one try, so an exception partway through leaves
     * earlier keys set and later ones missing.
     */
    @SuppressLint("DefaultLocale")
    private void fillDetails(int errorType, HashMap<String, Object> params, int upBlockCnt, int downBlockCnt, int upCnt, int downCnt, int upBlockCntOp, int downBlockCntOp, int upAccCnt, int downAccCnt) {
        try {
            params.put("event", errorType);
            params.put("sdk", "ExampleLivePlayerCoreVersion " + coreVersion);
            params.put("client", LiveConstants.ClientPlatform.Android.getCode());
            params.put("device", DeviceInfo.getDeviceModel());
            // A missing room or empty client id is reported as partner "0" rather than left out.
            if (room != null && !TextUtils.isEmpty(room.getClientId())) {
                params.put("partner", room.getClientId());
            } else {
                params.put("partner", "0");
            }

            // Without a current room, all four room fields get -1 so the receiver always sees the
            // keys.
            if (room == null || room.getCurrentRoom() == null) {
                params.put("product", -1);
                params.put("room", -1);
                params.put("roomType", -1);
                params.put("webrtcType", -1);
            } else {
                // "product" is 1 only for the NewSmallGroup layout; every other layout gives 0.
                params.put("product", room.getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup ? 1 : 0);
                params.put("room", room.getCurrentRoom().roomId);
                params.put("roomType", room.getCurrentRoom().roomType);
                params.put("webrtcType", room.getCurrentRoom().webrtcType);

            }



            // With no user, uid and unum are the string "-1" while urole is the integer -1, so the
            // value types differ between keys.
            if (room == null || room.getCurrentUser() == null ) {
                params.put("uid", "-1");
                params.put("unum", "-1");
                params.put("uname", "");
                params.put("urole", -1);
            } else {
                params.put("uid", TextUtils.isEmpty(room.getCurrentUser().userId) ? "" : room.getCurrentUser().userId);
                // The number is stored as it is, even when null, because HashMap accepts null
                // values.
                params.put("unum", room.getCurrentUser().number);
                String userName = room.getCurrentUser().name;
                // ClickStatsClient URL-encodes every value, the name included.
                params.put("uname", TextUtils.isEmpty(userName) ? "" : userName);
                if (room.getCurrentUser().getType() != null) {
                    params.put("urole", room.getCurrentUser().getType().getCode());
                } else {
                    params.put("urole", -1);
                }
            }

            // Every upload field below needs both the controller and its recorder; without them
            // fixed defaults are written.
            if (session == null || session.getRecorder() == null) {
                params.put("presenter", -1);
                params.put("upLink", -1);
                params.put("upNodeList", "");
                params.put("upWh", -1);
                params.put("fps", 0);
                params.put("lossRate", 0);
            } else {
                params.put("presenter", isPresenterSelf() ? 1 : 0);

                // upLink is 2 when the room config has a nonzero liveUdpForeignProxy, otherwise 1
                // for TCP camera options and 0 for anything else. For example, proxy 0 with TCP
                // gives 1. With the camera neither on nor ready, the string "-1" is stored
                // instead.
                if (session.getRecorder().isCameraReady() || session.getRecorder().isCameraOn()) {
                    params.put("upLink", room.getRoomConfigInfo().liveUdpForeignProxy != 0 ? 2 :
                            (session.getRecorder().getCameraOptions() == LiveConstants.TransportProtocol.TCP ? 1 : 0));
                } else {
                    params.put("upLink", "-1");
                }


                // The renderer ip is reported only when the renderer has a non-empty label and the
                // camera is on or ready; every other case stores an empty string.
                if (session.getRecorder().getRenderer() == null || TextUtils.isEmpty(session.getRecorder().getRenderer().label)) {
                    params.put("upNodeList", "");
                } else {
                    if (!session.getRecorder().isCameraOn() && !session.getRecorder().isCameraReady()) {
                        params.put("upNodeList", "");
                    } else {
                        params.put("upNodeList", session.getRecorder().getRenderer().ip);
                    }
                }
                params.put("upWh", getUpResolution());
                // fps and lossRate come from one of two sources: LinkStats from the room presenter
                // for non-RTC recorders, or MediaStats from the RtcRecorderImpl stream state. Any
                // missing link on either path gives 0 for both.
                if (room.getLinkHandler() != null) {
                    if (!(session.getRecorder() instanceof RtcRecorderImpl)) {
                        if (room.getLinkHandler().getRoomPresenter() != null) {

                            // The recorder rotation is passed to getPlayInfo, and the returned
                            // stats are read for fps and a loss rate.
                            LinkStats linkStats = room.getLinkHandler().getRoomPresenter().getPlayInfo(session.getRecorder().getRotation());
                            if (linkStats != null) {
                                params.put("fps", linkStats.getFps());
                                int lossRate;
                                // Upload loss is used while the camera is on; otherwise download
                                // loss is reported.
                                if (session.getRecorder().isCameraOn()) {
                                    lossRate = linkStats.getUpLossRate();
                                } else {
                                    lossRate = linkStats.getDownLossRate();
                                }
                                params.put("lossRate", lossRate);
                            } else {
                                params.put("fps", 0);
                                params.put("lossRate", 0);
                            }
                        } else {
                            params.put("fps", 0);
                            params.put("lossRate", 0);
                        }
                    } else {
                        RtcRecorderImpl recorder = (RtcRecorderImpl) session.getRecorder();
                        RtcEngineObserver.MediaStats mediaStats = recorder.getStreamState().getValue();
                        if (mediaStats != null) {
                            params.put("fps", mediaStats.videoFrameRateSent);
                            // Video loss is used when the camera is ready, otherwise audio loss;
                            // the cast to int drops any fractional part.
                            int lossRate = recorder.isCameraReady() ? (int) mediaStats.videoLostRate: (int) mediaStats.audioLostRate;
                            params.put("lossRate", lossRate);
                        } else {
                            params.put("fps", 0);
                            params.put("lossRate", 0);
                        }
                    }
                } else {
                    params.put("fps", 0);
                    params.put("lossRate", 0);
                }
            }

            if (session == null || session.getPlayer() == null) {
                params.put("downNodeList", "");
            } else {
                // In an active session, a single mixed URL is reported, or an empty string when
                // there is neither a stream id nor a controller user, or when the player is not an
                // OverrideMediaPlayer.
                if (room.getSessionControl().isSessionActive()) {
                    if (TextUtils.isEmpty(room.getCurrentRoom().getLiveInfo().getStreamId()) && session.getCurrentUser() == null) {
                        params.put("downNodeList", "");
                    } else {
                        VideoPresenter player = session.getPlayer();
                        params.put("downNodeList", player instanceof OverrideMediaPlayer ? ((OverrideMediaPlayer) player).buildMixUrl() : "");
                    }

                } else {
                    // Otherwise the video views and player models are paired by the same key to
                    // build a comma-separated list of CDN addresses.
                    ConcurrentHashMap<String, PublishSession> videoViews = session.getPlayer().getVideoViews();
                    ConcurrentHashMap<String, MediaStreamModel> players = session.getPlayer().getPlayers();
                    if (videoViews == null || videoViews.size() == 0) {
                        params.put("downNodeList", "");
                    } else {
                        StringBuilder downNodes = new StringBuilder();
                        int countPlaying = 0;
                        for (Map.Entry<String, PublishSession> entry : videoViews.entrySet()) {
                            PublishSession publishSession = entry.getValue();
                            MediaStreamModel media = players.get(entry.getKey());
                            // A view counts only if it has a player model, a non-empty cdnAddr,
                            // and audio or video on. For example, three views with two qualifying
                            // give "addrA,addrB".
                            if (media != null && publishSession != null && !TextUtils.isEmpty(publishSession.cdnAddr) && (media.videoOn || media.audioOn)) {
                                // A comma goes before every entry after the first one appended.
                                if (countPlaying > 0) {
                                    downNodes.append(",");
                                }
                                downNodes.append(publishSession.cdnAddr);
                                ++countPlaying;
                            }

                        }

                        params.put("downNodeList", downNodes.toString());
                    }
                }
            }

            // The caller's counters are stored after the link fields, each under the key named by
            // its parameter position.
            params.put("upBlockCnt", upBlockCnt);
            params.put("downBlockCnt", downBlockCnt);
            params.put("upBlockCntOp", upBlockCntOp);
            params.put("downBlockCntOp", downBlockCntOp);
            params.put("upAccCnt", upAccCnt);
            params.put("downAccCnt", downAccCnt);
            params.put("upCnt", upCnt);
            params.put("downCnt", downCnt);

            // These defaults are written so every detail map carries the keys; reportBlockStats
            // and reportFailureDetail overwrite them after this method returns, so those puts must
            // come after the call.
            params.put("blockType", "");
            params.put("failType", -1);
            params.put("downWh", "-1");
            params.put("downLink", "-1");
            params.put("downServer", "");
            // On API level 26 and above cpu is always -1; below it a failed CPU read also falls
            // back to -1.
            if (Build.VERSION.SDK_INT >= 26) {
                params.put("cpu", -1);
            } else {
                try {
                    params.put("cpu", DeviceInfo.getTotalCpuUsage());
                } catch (Exception e) {
                    params.put("cpu", -1);
                    e.printStackTrace();
                }
            }

            // Memory usage is read through the room's own context, so without a room -1 is sent.
            if (room != null) {
                params.put("mem", DeviceInfo.getMemoryUsagePercent(room.getContext()));
            } else {
                params.put("mem", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds app, screen, hardware and network details; only reportStart uses it, after addBaseInfo,
     * so its app_version replaces the core version that addBaseInfo stored.
     */
    private void addAppInfo(HashMap<String, Object> params) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // get app name and app version
            String app_name = null, app_version = null, app_id;
            ApplicationInfo applicationInfo = null;
            PackageInfo packageInfo = null;
            try {
                // Both lookups share one try, so if the first one throws, packageInfo also stays
                // null and the version falls back to the placeholder below.
                applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), 0);
                packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                applicationInfo = null;
            }
            app_name = (applicationInfo != null ? (String) packageManager
                    .getApplicationLabel(applicationInfo) : "(unknown)");
            if (packageInfo != null) {
                app_version = packageInfo.versionName;
            } else {
                app_version = "(unknow)";
            }
            app_id = context.getPackageName();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = null;
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            }
            // The point stays at 0,0 when no display is available, so the resolution is sent as
            // "0*0".
            Point point = new Point();
            if (display != null) {
                display.getSize(point);
            }

            String network = null;
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                network = telephonyManager.getNetworkOperatorName();
            }
            params.put("app_name", app_name);
            params.put("app_version", app_version);
            params.put("app_id", app_id);
            params.put("sdk_version", coreVersion);
            params.put("mob_model", DeviceInfo.getDeviceModel());
            params.put("mob_resolution", point.x + "*" + point.y);
            params.put("mob_firm", Build.MANUFACTURER);
            params.put("mob_os", DeviceInfo.getOsVersion());
            params.put("mob_cpu", Build.HARDWARE + " " + Build.BOARD + " "
                    + Build.CPU_ABI);
            params.put("mob_ram", DeviceInfo.getTotalMemoryGb(context));
            // An empty operator name gives "unknown"; otherwise the operator and network type are
            // joined with a space.
            params.put("mob_network", TextUtils.isEmpty(network) ? "unknown"
                    : network + " " + DeviceInfo.getNetworkType(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills identity fields common to every sendEvent report. The room must be non-null: otherwise
     * the first room access throws, the catch prints it, and only the keys already put
     * (client_type through app_tag) remain.
     */
    private void addBaseInfo(HashMap<String, Object> params) {
        try {
            params.put("client_type", "3");
            params.put("platform", "android");//日志来源
            params.put("time", String.valueOf(System.currentTimeMillis()));//时间戳（毫秒级）
            params.put("fe_version", "");
            //cef版本
            params.put("cef_version", "");
            //SDK版本
            params.put("app_version", coreVersion);

            //产品标识
            params.put("app_tag", "ExampleLiveCore");

            // class_type is "1" for the Single layout and "2" for every other layout; both class
            // keys are left out when there is no current room.
            if (room.getCurrentRoom() != null) {
                params.put("class_id", String.valueOf(room.getCurrentRoom().roomId));
                params.put("class_type", room.getCurrentRoom().roomType == LiveConstants.RoomLayout.Single ? "1" :"2");
            }
            
            if (room.getCurrentUser() != null) {
                // user_name is stored even when null, while id, number and type are added only
                // when present.
                params.put("user_name", room.getCurrentUser().name);
                if (!TextUtils.isEmpty(room.getCurrentUser().userId)) {
                    params.put("user_id", String.valueOf(room.getCurrentUser().userId));
                }
                if (!TextUtils.isEmpty(room.getCurrentUser().number)) {
                    params.put("user_number", String.valueOf(room.getCurrentUser().number));
                }
                if (room.getCurrentUser().type != null) {
                    params.put("user_type", String.valueOf(room.getCurrentUser().type.getCode()));
                }
            }
            params.put("partner_id", room.getClientId());

            // Any exception from the id provider or the token call is caught by this method's try,
            // which leaves uuid or device_unique unset.
            String uid = getUuid(context);
            params.put("uuid", uid);

            params.put("device_unique", RoomJoiner.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new provider on every call and returns the string form of its device id.
     */
    private static String getUuid(Context pContext) {
        DeviceIdProvider provider = new DeviceIdProvider(pContext);
        return provider.getDeviceId().toString();
    }

    /**
     * Maps the recorder state to a numeric upload resolution; it is only called from fillDetails
     * after the recorder null check. Camera ready but off gives 0, neither on nor ready gives -1,
     * and otherwise LOW, HIGH, _720 and _1080 give 1, 2, 4 and 5. Any other value gives -1.
     */
    private int getUpResolution() {
        final int RESOLUTION_NONE = 0;
        final int RESOLUTION_LOW = 1;
        final int RESOLUTION_HIGH = 2;
        final int RESOLUTION_720 = 4;
        final int RESOLUTION_1080 = 5;

        if (!session.getRecorder().isCameraOn() && session.getRecorder().isCameraReady()) {
            return RESOLUTION_NONE;
        }

        if (!session.getRecorder().isCameraOn() && !session.getRecorder().isCameraReady()) {
            return -1;
        }

        LiveConstants.Resolution resolution = session.getRecorder().getResolution();
        switch (resolution) {
            case HIGH:
                return RESOLUTION_HIGH;
            case _720:
                return RESOLUTION_720;
            case _1080:
                return RESOLUTION_1080;
            case LOW:
                return RESOLUTION_LOW;
        }

        return -1;
    }

    /**
     * Adds the marker and event keys and posts with no callback; event "7", for example, gets
     * event_tag "live_7". In the Test environment the finished map also goes to logDebug.
     */
    private void sendEvent(String event, HashMap<String, Object> params) {
        params.put("bjy", "1");
        params.put("event_id", event);
        params.put("event_tag", "live_" + event);
        if (hubble != null) {
            hubble.postVideoInfo(params, null);
        }
        if (room != null && room.getEnvType() == LiveConstants.Environment.Test) {
            logDebug(params);
        }
    }

    /**
     * Path for the fillDetails reports: it adds no event keys and posts through postHeart instead
     * of postVideoInfo.
     */
    private void dispatch(HashMap<String, Object> params) {
        if (hubble != null) {
            hubble.postHeart(params, null);
        }
    }

    /**
     * Logs each entry as "hubble:key:value" under the given tag.
     */
    private void logMap(String tag, HashMap<String, Object> params) {
        Set<String> strings = params.keySet();
        for (String s : strings) {
            Log.d(tag, "hubble:" + s + ":" + params.get(s));
        }
    }

    /**
     * Sends the shared map, so anything stored through putParam is sent with it. Because the map
     * is reused, a second call sends all earlier keys again with a fresh time. room is
     * dereferenced directly here, outside any try.
     */
    public void reportStart() {
        addBaseInfo(params);
        params.put("ms", this.room.isMasterConnected() ? 1 : 0);
        params.put("rs", this.room.isRoomActive() ? 1 : 0);
        params.put("cs", this.room.getRoomLoginState().userCount);
        params.put("status", "0");
        params.put("info_type", "1");
        addAppInfo(params);
        sendEvent("1", params);
    }

    /**
     * Values stored here go out with reportStart; reportEnter reads "time_rs_login" from this map.
     */
    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Uses a fresh map, so nothing from putParam is included.
     */
    public void reportHeartbeat() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        addBaseInfo(params);
        params.put("info_type", "2");
        sendEvent("2", params);
    }

    /**
     * Must be called before the fillDetails reports can carry recorder, player or presenter data.
     */
    public void setSession(RoomController session) {
        this.session = session;
    }

    /**
     * TextUtils.equals treats two null ids as equal, so presenter and current user objects that
     * both lack an id count as the same user.
     */
    public boolean isPresenterSelf() {
        return session != null && (session.getPresenterUser() != null && session.getCurrentUser() != null && TextUtils.equals(session.getPresenterUser().getUserId(), session.getCurrentUser().getUserId()));
    }

    /**
     * Sent as event 7 with the operation type under opt_type.
     */
    public void reportOperation(String type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        addBaseInfo(params);
        params.put("opt_type", type);
        params.put("info_type", "7");
        sendEvent("7", params);
    }

    /**
     * Clears the shared map and cancels pending client requests; the controller set by setSession
     * is kept.
     */
    public void release() {
        params.clear();
        context = null;
        room = null;
        if (hubble != null) {
            hubble.cancelRequests();
            hubble = null;
        }
    }

    public void reportExit() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        addBaseInfo(params);
        params.put("info_type", "10");
        sendEvent("10", params);
    }

    /**
     * Event 3 with one user's details in the slot-0 keys. TCP gives use_udp "0", cdn "1" and a
     * cdn_tag taken from the value stored under ls0. Any other protocol value gives cdn "0" and
     * use_udp "1".
     */
    public void reportLinkCount(UserSession session, int count) {
        HashMap<String, Object> params = new HashMap<>();
        addBaseInfo(params);
        params.put("link_count", String.valueOf(count));
        if (session != null) {
            params.put("link_type0", String.valueOf(session.priority));
            params.put("av_type0", session.muted ? "0" : "1");
            params.put("watch_number0", session.nickname);
            params.put("watch_user_type0", String.valueOf(session.role.getCode()));
            params.put("ls0", session.avatar);
            if (session.deviceType== LiveConstants.TransportProtocol.TCP){
                params.put("use_udp", "0");
                params.put("cdn", "1");
                params.put("cdn_tag", StreamUrls.extractId(session.avatar));
            }else {
                params.put("cdn", "0");
                params.put("use_udp","1");
            }
        }
        params.put("info_type", "3");
        sendEvent("3", params);
    }


    /**
     * Event 4. av_type is "0" when isOpen is true. use_udp is "1" only for UDP, and cdn_tag, taken
     * from the from value, is added only for TCP.
     */
    public void reportSwitch(@LinkTypeSource int linkType, boolean isOpen,
                             String from, String to, int switchCount, LiveConstants.TransportProtocol protocol) {
        HashMap<String, Object> params = new HashMap<>();
        addBaseInfo(params);
        params.put("link_type", String.valueOf(linkType));
        params.put("av_type", isOpen ? "0" : "1");
        params.put("ls_from", from);
        params.put("ls_to", to);
        params.put("switch_count", String.valueOf(switchCount));
        params.put("use_udp",protocol==LiveConstants.TransportProtocol.UDP?"1":"0");
        if (protocol==LiveConstants.TransportProtocol.TCP){
            params.put("cdn_tag", StreamUrls.extractId(from));
        }
        params.put("info_type", "4");

        sendEvent("4", params);
    }

    // Event id: 0
    public void reportBlock(int blockCnt, int uaPlayCnt, int uaBlockCnt, int uaBlockCntAcc, int broPlayCnt, int broBlockCnt, int broBlockCntAcc, int presenterBlockCnt) {

        HashMap<String, Object> params = new HashMap<>();
        fillDetails(TYPE_START, params, blockCnt, uaPlayCnt, uaBlockCnt, uaBlockCntAcc, broPlayCnt, broBlockCnt, broBlockCntAcc, presenterBlockCnt);

        dispatch(params);
    }

    //enter
    public void reportEnter(boolean video, String ls, String watchNumber, int counter, LiveConstants.TransportProtocol transportProtocol) {
        HashMap<String, Object> params = new HashMap<>();
        addBaseInfo(params);
        params.put("link_type", "1");
        params.put("av_type", video ? "0" : "1");
        params.put("ls", ls);
        params.put("watch_number", watchNumber);
        params.put("block_counter", String.valueOf(counter));
        if (this.params.containsKey("time_rs_login")) {
            params.put("enter_stamp", this.params.get("time_rs_login"));
        }
        params.put("use_udp",transportProtocol==LiveConstants.TransportProtocol.UDP?"1":"0");
        params.put("cdn",transportProtocol==LiveConstants.TransportProtocol.UDP?"0":"1");
        if (transportProtocol== LiveConstants.TransportProtocol.TCP){
            params.put("cdn_tag", StreamUrls.extractId(ls));
        }

        params.put("info_type", "6");
        sendEvent("6", params);
    }

    // Event id: 1
    public void reportBlockStats(String blockType, String downWh, String downLink, String downServer, String upServer,
                                 int uaPlayCnt, int uaBlockCnt, int blockCnt,
                                 int broPlayCnt, int broBlockCnt, int blockCntAcc, int totalBlockCntAcc, int presenterBlockCnt) {
        HashMap<String, Object> params = new HashMap<>();
        fillDetails(TYPE_PROGRESS, params, uaPlayCnt, uaBlockCnt, blockCnt, broPlayCnt, broBlockCnt, blockCntAcc, totalBlockCntAcc, presenterBlockCnt);
        params.put("blockType", blockType);
        params.put("downWh", downWh);
        params.put("downLink", downLink);
        params.put("downServer", downServer);
        params.put("upServer", upServer);

        dispatch(params);
    }


    // Event id: 2
    public void reportFailure(@ErrorTypeSource int error) {
        HashMap<String, Object> params = new HashMap<>();
        fillDetails(TYPE_ERROR, params, 0, 0, 0, 0, 0, 0, 0, 0);
        params.put("failType", error);
        params.put("downWh", "-1");
        params.put("downLink", "-1");
        params.put("downServer", "");

        dispatch(params);
    }

    /**
     * String.valueOf turns a null size, link or server argument into the text "null" rather than a
     * null value.
     */
    public void reportFailureDetail(@ErrorTypeSource int error, String widthHeight, String linkReal, String server, int uaCnt, int broCnt, int uaCntAcc, int broCntAcc, int uaTotal, int broTotal, int accUaTotal, int accBroTotal) {
        HashMap<String, Object> params = new HashMap<>();
        fillDetails(TYPE_ERROR, params, uaCnt, broCnt, uaCntAcc, broCntAcc, uaTotal, broTotal, accUaTotal, accBroTotal);
        params.put("failType", error);
        params.put("downWh", String.valueOf(widthHeight));
        params.put("downLink", String.valueOf(linkReal));
        params.put("downServer", String.valueOf(server));

        dispatch(params);
    }


    /**
     * Source-retention marker for the linkType argument of reportSwitch.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkTypeSource {
    }

    private void logDebug(HashMap<String, Object> params) {
    }
}

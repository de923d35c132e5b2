/*
 * Wraps a media engine that is created only after a room is joined, and exposes it through the
 * RtcEngineApi interface. joinRoom posts the sign to a token endpoint, then checks and unpacks the
 * returned user token and service settings into an EngineConfig. It builds the engine through
 * EngineFactory, attaches listenerProxy to it, and then replays any calls made earlier. Until that
 * happens, the void setters are queued in pendingTasks through runOnAdaptee, while methods that
 * return a value answer with a fallback instead. Errors go both to the listener's onCustomEvent
 * and to ErrorReporter.
 */
package app.jaltavia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import app.rtc.error.LogUtil;

import callback.Callbacks;

import engine.EngineFactory;
import engine.EngineFactory.EngineType;

import androidx.annotation.NonNull;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.config.GlobalConfig;
import rtc.config.ScreenShareParams;
import rtc.config.VideoEncParams;

import rtc.core.BeautyController;
import rtc.core.BeautyManagerImpl;
import rtc.core.DeviceManager;
import rtc.core.DeviceManagerImpl;
import rtc.core.RenderView;
import rtc.core.RtcListener;
import rtc.core.RtcListener.FrameCallback;
import rtc.core.RtcListener.SnapshotCallback;
import rtc.core.RtcTypes;
import rtc.core.RtcTypes.AudioMode;
import rtc.core.RtcTypes.AudioQuality;
import rtc.core.RtcTypes.ConnectParams;
import rtc.core.RtcTypes.ConnectionState;
import rtc.core.RtcTypes.FillMode;
import rtc.core.RtcTypes.GSensorMode;
import rtc.core.RtcTypes.KeyValuePair;
import rtc.core.RtcTypes.LogLevel;
import rtc.core.RtcTypes.MirrorType;
import rtc.core.RtcTypes.QosControlParams;
import rtc.core.RtcTypes.StreamType;
import rtc.core.RtcTypes.SystemVolumeType;
import rtc.core.RtcTypes.UserId;
import rtc.core.RtcTypes.VideoRotation;

import rtc.stats.NetworkStats;

public class BRTCAdapter implements RtcEngineApi {
    /**
     * Joins the room id and the token's "u" value when joinRoom builds the engine's room id, e.g.
     * room "1001" and "u" of "42" give "1001@42".
     */
    private static char     tokenSeparator = '@';
    private static String   logTag          = "BRTCAdapter";
    private Context         context;
    private RtcListener     listener;

    /**
     * Holds the identity fields passed to ErrorReporter with every error. joinRoom fills them in
     * and also hands this same object to the engine config, so errors raised before joinRoom
     * report whatever defaults ClientInfo carries.
     */
    private ClientInfo reportInfo            = new ClientInfo();
    private String     roomId;
    private String     userId;
    /**
     * Accumulated experimental settings. Before the engine exists, each callExperimentalAPI call
     * merges into it; afterwards, each call replaces it. joinRoom passes it to the engine config
     * as traceId when it is non-empty.
     */
    private String     configJson;
    /**
     * Set only by a "brtc.global.config" block that reaches callExperimentalAPI before the engine
     * exists; reportUrl prefers it over the built-in report endpoint.
     */
    private String     sdkDomain;
    /**
     * Base of the token request URL and the region given to the engine. A pre-join "api_url"
     * setting overrides it, so that call must come before joinRoom to affect the token request.
     */
    private String     apiUrl              = "https://api.rtc-vendor.example";
    /**
     * Taken from a "brtc.app.config" block and sent as the "comments" field of the token request.
     */
    private String     comments;

    /**
     * Both managers are created in the constructor with no engine; joinRoom hands them the engine
     * through setSdkInstance once it exists.
     */
    private DeviceManagerImpl   monitor;
    private BeautyManagerImpl   reporter;
    /**
     * Null until the token reply has been processed in joinRoom, and null again after destroy
     * runs; every call path either checks it or goes through runOnAdaptee.
     */
    private BaseRtcEngine       adaptee;
    /**
     * Guards pendingTasks and the destroy step; the null check on adaptee in runOnAdaptee happens
     * outside it.
     */
    private Object              lock;
    /**
     * Calls made before the engine exists, kept in call order and run by flushPendingTasks right
     * after the engine has joined.
     */
    private ArrayList<Runnable> pendingTasks;

    /**
     * Last quality given to startLocalAudio. Queued audio starts read this field when they run,
     * not the value they were called with.
     */
    private RtcTypes.AudioQuality audioQuality = RtcTypes.AudioQuality.BRTCAudioQualityDefault;

    /**
     * Sets up logging together with the lock and queue that runOnAdaptee relies on, so these exist
     * before any other call; the engine itself waits for joinRoom.
     */
    public BRTCAdapter(Context context) {
        lock = new Object();
        pendingTasks = new ArrayList<>();

        this.context = context;

        LogUtil.init(context);

        reporter = new BeautyManagerImpl();
        monitor = new DeviceManagerImpl();
    }

    /**
     * Falls back to the built-in report endpoint when no sdk_domain was configured.
     */
    private String reportUrl() {
        return this.sdkDomain == null ? "https://report.rtc-vendor.example/sdkreport" : this.sdkDomain;
    }

    /**
     * Posts the sign, the current time in milliseconds, the comments, and the room and user ids as
     * JSON, then passes the reply's "data" object to the callback. The context argument is not
     * used here. An empty array under "data" yields null, which joinRoom turns into -2003. A reply
     * with no "data" is only logged and the callback is never called, so the join goes no further.
     * A transport error is reported as -2002.
     */
    private void requestToken(String userSign, Context context, Callbacks.ResultCallback<JsonObject> callback) {
        String tokenUrl = apiUrl + "/vrm/api/auth/token/vt";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sig", userSign);
        jsonObject.addProperty("ts", String.valueOf(System.currentTimeMillis()));
        jsonObject.addProperty("comments", comments);
        jsonObject.addProperty("room_id", roomId);
        jsonObject.addProperty("user_id", userId);

        String body = new GsonBuilder().disableHtmlEscaping().create().toJson(jsonObject);

        HttpRequest httpRequest = new HttpRequest(
                HttpRequest.Method.POST, tokenUrl, body, new HttpRequest.Callback() {
            @Override
            public void onResponse(String message) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(message).getAsJsonObject();
                JsonElement data = jsonObject.get("data");
                if (data != null) {
                    // The check compares the serialized element, so only a literal empty array
                    // counts as no data; any other non-object value reaches getAsJsonObject, which
                    // throws.
                    if (data.toString().equals("[]")) {
                        callback.onResult(null);
                    } else {
                        callback.onResult(jsonObject.getAsJsonObject("data"));
                    }
                } else {
                    LogUtil.error(logTag, "Fatal error when get token, response message: " + message);
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil.error(logTag, "onHttpError: " + e.getMessage());
                notifyError(-2002, e.getMessage());
            }
        }, 3000);

        httpRequest.setContentType("application/json");
        httpRequest.execute();
    }

    /**
     * Like the other void setters, this goes through runOnAdaptee, so a call made before joinRoom
     * is replayed once the engine exists, in the order it was made.
     */
    @Override
    public void setUserVolume(String s, int i) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setUserVolume(s, i);
            }
        });
    }

    /**
     * Available before joinRoom, but it only reaches an engine after joinRoom calls setSdkInstance
     * on it.
     */
    public DeviceManager getMonitor() {
        return monitor;
    }

    /**
     * Checks adaptee again because it also runs from queued tasks.
     */
    private void dispatchCallback(GSensorMode gSensorMode) {
        if (adaptee != null)
            adaptee.setGSensorMode(gSensorMode);
    }

    /**
     * Only reached through runOnAdaptee, which runs it either when adaptee is set or from the
     * flush after join.
     */
    private void dispatchEvent(VideoRotation videoRotation) {
        adaptee.setVideoEncoderRotation(videoRotation);
    }

    private void dispatchBitmap(Bitmap bitmap, int i) {
        adaptee.setSnapshotBackground(bitmap, i);
    }

    private void dispatchBitmapWithParams(Bitmap bitmap, int i, float f, float f1, float f2) {
        if (adaptee != null) {
            adaptee.setWatermark(bitmap, i, f, f1, f2);
        }
    }

    @Override
    public int getStatus() {
        // Before the engine exists, this returns the last value passed to setLogLevel, or 100 if
        // none was passed.
        return adaptee != null ? adaptee.getStatus() : volume;
    }

    // Runs at once when the engine exists, otherwise queues the call until joinRoom has created it.
    private void runOnAdaptee(Runnable toRun) {
        if (adaptee != null) {
            toRun.run();
        } else {
            synchronized (lock) {
                pendingTasks.add(toRun);
            }
        }
    }

    private void reportError(int code) {
        notifyError(code, "");
    }

    /**
     * Sends the code to the listener's onCustomEvent when a listener is set, and always to
     * ErrorReporter with the identity stored in reportInfo. Both the adapter's own errors and the
     * engine's custom events arrive here.
     */
    private void notifyError(int code, String extraMsg) {
        if (listener != null) {
            listener.onCustomEvent(code, extraMsg, null);
        }
        ErrorReporter.reportError(reportInfo.userId, reportInfo.roomId, reportInfo.token,
                                  reportInfo.clientVersion, reportInfo.videoQuality, code, extraMsg);
    }

    @Override
    public void muteLocalVideo(boolean b) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.muteLocalVideo(b);
            }
        });
    }

    @Override
    public void setCameraId(@NonNull String s) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setCameraId(s);
            }
        });
    }

    @Override
    public void startLocalAudio(AudioQuality audioQuality) {
        this.audioQuality = audioQuality;
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                // Reads the field at run time. If startLocalAudio is called with A and then B
                // before joining, both queued tasks start audio with B.
                adaptee.startLocalAudio(BRTCAdapter.this.audioQuality);
            }
        });
    }

    @Override
    public void setEventListener(RtcListener rtcListener) {
        listener = rtcListener;
    }

    @Override
    public void setGSensorMode(GSensorMode gSensorMode) {
        runOnAdaptee(() -> dispatchCallback(gSensorMode));
    }

    @Override
    public void stopLocalAudio() {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.stopLocalAudio();
            }
        });
    }

    @Override
    public void setNetworkListener(FillMode fillMode) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setNetworkListener(fillMode);
            }
        });
    }

    @Override
    public void setNetworkQosParam(QosControlParams qosControlParams) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setNetworkQosParam(qosControlParams);
            }
        });
    }

    /**
     * Not queued: before the engine exists it returns -1, and the capture is not started later.
     * enableEncSmallVideoStream and setRemoteVideoStreamType behave the same way.
     */
    @Override
    public int startVideoCapture(int i, int i1, FrameCallback frameCallback) {
        if (adaptee != null) {
            return adaptee.startVideoCapture(i, i1, frameCallback);
        } else {
            return -1;
        }
    }

    @Override
    public void setFilterName(String s) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setFilterName(s);
            }
        });
    }

    @Override
    public void muteRemoteVideoStream(String s, boolean b) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.muteRemoteVideoStream(s, b);
            }
        });
    }

    @Override
    public int getNetworkQuality() {
        // Before the engine exists, this returns the last value passed to setAudioPlayoutVolume, or 100
        // if none was passed.
        return adaptee != null ? adaptee.getNetworkQuality() : frameRate;
    }

    @Override
    public void setVideoEncoderRotation(VideoRotation videoRotation) {
        runOnAdaptee(() -> dispatchEvent(videoRotation));
    }

    /**
     * Before the engine exists, this merges json into configJson, reads the global config block
     * and stores comments, then queues the call itself. After the engine exists, it replaces
     * configJson and forwards the call at once. The queued form still reaches the engine after
     * joinRoom, so pre-join settings arrive both through traceId and through this call.
     */
    @Override
    public void callExperimentalAPI(String json) {
        if (this.adaptee == null) {
            // The first call stores the string as given.
            if (this.configJson == null) {
                this.configJson = json;
            } else {
                // An identical string skips the merge.
                if (!this.configJson.equals(json)) {
                    try {
                        JSONObject settings = new JSONObject(json);
                        JSONObject dest     = new JSONObject(this.configJson);
                        // Merges one level deep: for each top-level key whose value is an object,
                        // its members are written as strings via optString into the object already
                        // stored under that key. Example: stored {"x":{"a":"1"}} and new
                        // {"x":{"b":2},"y":{"c":3}} give {"x":{"a":"1","b":"2"},"y":{"c":3}},
                        // because a key that was absent takes the new object whole, with its
                        // values unconverted.
                        Iterator<String> keys = settings.keys();

                        while(keys.hasNext()) {
                            String      key = keys.next();
                            JSONObject  sub = settings.optJSONObject(key);
                            JSONObject  subDest = dest.optJSONObject(key);

                            if (sub != null) {
                                Iterator<String> subKeys = sub.keys();

                                while(subKeys.hasNext()) {
                                    String subKey = subKeys.next();
                                    String value = sub.optString(subKey);

                                    // When dest has no object under the key, subDest becomes the
                                    // new object itself, and the remaining iterations write its
                                    // own values back into it.
                                    if (subDest != null)
                                        subDest.put(subKey, value);
                                    else
                                        subDest = sub;
                                }
                            }

                            // When the new value is not an object, sub is null and subDest is
                            // whatever object dest already holds. If neither side holds an object,
                            // org.json's put with a null value removes the key.
                            dest.put(key, subDest);
                        }

                        this.configJson = dest.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // Unlike the merge, this pass uses getJSONObject, so a top-level value that is not
                // an object throws and ends the scan; keys read before it keep their effect.
                JSONObject settings = new JSONObject(json);
                Iterator<String> keys = settings.keys();

                while(keys.hasNext()) {
                    String      key = keys.next();
                    JSONObject  sub = settings.getJSONObject(key);

                    // The key match ignores case. sdk_domain, api_url and proxies are read only
                    // here, so they take effect only when sent before the engine exists. proxies
                    // is kept as text and parsed as a JSON array in joinRoom.
                    if (key.compareToIgnoreCase("brtc.global.config") == 0) {
                        if (sub.has("sdk_domain"))
                            this.sdkDomain = sub.getString("sdk_domain");

                        if (sub.has("api_url"))
                            this.apiUrl = sub.getString("api_url");

                        if (sub.has("proxies"))
                            this.proxies = sub.getString("proxies");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            this.configJson = json;
        }

        try {
            // Read in both branches, so comments can change after joining too, though only the
            // token request of a later joinRoom uses it.
            JSONObject settings = new JSONObject(json);

            if (settings.has("brtc.app.config")) {
                JSONObject sub = settings.getJSONObject("brtc.app.config");

                if (sub != null && sub.has("comments")) {
                    this.comments = sub.getString("comments");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Before the engine exists, this queues the raw json, not the merged configJson, so each
        // pre-join call is replayed on its own after joining.
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.callExperimentalAPI(json);
            }
        });
    }

    @Override
    public int enableEncSmallVideoStream(boolean b, VideoEncParams videoEncParams) {
        if (adaptee != null) {
            return adaptee.enableEncSmallVideoStream(b, videoEncParams);
        } else {
            return -1;
        }
    }

    @Override
    public void setVideoEncoderParam(VideoEncParams videoEncParams) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setVideoEncoderParam(videoEncParams);
            }
        });
    }

    /**
     * Raw JSON text from "brtc.global.config". joinRoom adds it to the services object only when
     * it parses as a non-empty array.
     */
    private String proxies;

    /**
     * Returns once the token request is started; the rest happens in the token callback. Inside
     * it, the engine is created first, then given listenerProxy, the managers and the device
     * lists. Only then is joinRoom called on it, and flushPendingTasks replays queued calls after
     * that.
     */
    @Override
    public void joinRoom(ConnectParams connectParams) {
        // Set before validation, so even the errors raised by this call go to the configured
        // report endpoint.
        ErrorReporter.setReportBaseUrl(reportUrl());

        if (connectParams == null) {
            LogUtil.error(logTag, "Null BRTCParams object, cannot join room");
            reportError(-3301);
            return;
        }

        // reportInfo takes the app id, the room id and the user id string under the field names
        // shown, and ErrorReporter receives them in that order.
        reportInfo.userId = connectParams.appId;
        reportInfo.roomId = connectParams.roomId;
        reportInfo.token = connectParams.userId.getStringValue();
        roomId = connectParams.roomId;
        userId = connectParams.userId.getStringValue();

        if (listener == null) {
            LogUtil.warn(logTag, "joinRoom, but not set BRTCListener yet.");
        }

        // A missing app id is reported as -3317, but the join still goes on to request a token.
        if (connectParams.appId == null || connectParams.appId.isEmpty()) {
            LogUtil.error(logTag, "Not found valid AppId, cannot join room");
            reportError(-3317);
        }

        requestToken(connectParams.sign, context, new Callbacks.ResultCallback<JsonObject>() {
            @Override
            public void onResult(JsonObject jsonObject) {
                // Null here means the reply's data was an empty array.
                if (jsonObject == null) {
                    LogUtil.error(logTag, "Cannot retrieve user token information, cannot join room");
                    reportError(-2003);
                    return;
                }

                // The "ut" member holds the user token the rest of the join depends on. A missing
                // member and an empty value both give -2001, with different messages so the two
                // cases can be told apart.
                JsonElement tokenValue = jsonObject.get("ut");
                if (tokenValue == null) {
                    LogUtil.error(logTag, "Cannot retrieve ut from token, cannot join room");
                    notifyError(-2001, "missing ut #1");
                    return;
                }

                String theToken = tokenValue.getAsString();
                if (theToken == null || theToken.isEmpty()) {
                    LogUtil.error(logTag, "Cannot retrieve ut from token, cannot join room");
                    notifyError(-2001, "missing ut #2");
                    return;
                }

                // EngineConfig starts from the connect params; its roomId is the value the token's
                // "r" is checked against below.
                EngineConfig engineConfig = new EngineConfig(connectParams);

                JsonElement tokenServices = jsonObject.get("services");

                if (tokenServices == null) {
                    LogUtil.error(logTag,"Cannot retrieve services from token, cannot join room");
                    notifyError(-2001, "missing services #1");
                    return;
                }

                // A "services" value that is not an object counts as missing.
                JsonObject tokenServicesObj = tokenServices.isJsonObject() ? tokenServices.getAsJsonObject() : null;

                if (tokenServicesObj == null) {
                    LogUtil.error(logTag,"Cannot retrieve services from token, cannot join room");
                    notifyError(-2001, "missing services #2");
                    return;
                }

                if (tokenServicesObj.has("collection")) {
                    engineConfig.userSig = tokenServicesObj.get("collection").getAsString();
                }

                // Only a non-empty JSON array is added, and the stored text goes in as a string
                // property, not as an array.
                if (proxies != null) {
                    JsonParser jsonParser = new JsonParser();
                    JsonElement proxiesElement = jsonParser.parse(proxies);
                    JsonArray jsonArray = proxiesElement.isJsonArray() ? proxiesElement.getAsJsonArray() : null;
                    if (jsonArray != null && jsonArray.size() > 0) {
                        LogUtil.info(logTag, "proxies size: " + jsonArray.size());
                        tokenServicesObj.addProperty("proxies", proxies);
                    }
                }

                // The services object, including any proxies, reaches the engine as one JSON
                // string.
                engineConfig.extraInfo = tokenServicesObj.toString();

                // The token needs at least two dot-separated parts; "h.p.s", for example, splits
                // into three, and the part at index 1 is decoded below.
                String[] tokenInfos = theToken.split("\\.");

                if (tokenInfos.length < 2) {
                    LogUtil.error(logTag, "Invalid user token format, cannot join room");
                    notifyError(-2001, "not enough services count: " + tokenInfos.length);
                    return;
                }

                engineConfig.context = context;

                // Any exception from here on, such as a missing "m" member or malformed Base64, is
                // reported as -3301 with the exception text.
                try {
                    // The second dot-separated part of the user token carries its JSON payload.
                    String tokenInfo = tokenInfos[1];
                    String tokenString = new String(Base64.decode(tokenInfo, Base64.NO_PADDING));

                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject2 = jsonParser.parse(tokenString).getAsJsonObject();

                    // The room check applies only when the payload has "r", and compares against
                    // the room id before the "@" suffix is appended below.
                    if (jsonObject2.has("r")) {
                        String inToken = jsonObject2.get("r").getAsString();

                        if (!engineConfig.roomId.equals(inToken)) {
                            LogUtil.error(logTag, "Invalid room id, cannot join room");
                            reportError(-3318);
                            return;
                        }
                    }

                    engineConfig.joinToken = theToken;

                    EngineType engineType = EngineType.BRTC;

                    // "m" is required. The value 1 picks the TRTC engine and also needs "c" and
                    // "l"; any other value keeps BRTC. reportInfo.videoQuality records which
                    // engine was chosen, as 1 or 0.
                    if (jsonObject2.get("m").getAsInt() == 1) {
                        engineType = EngineType.TRTC;
                        engineConfig.bizType = jsonObject2.get("c").getAsInt();
                        engineConfig.token = jsonObject2.get("l").getAsString();
                        reportInfo.videoQuality = 1;
                    } else {
                        reportInfo.videoQuality = 0;
                    }

                    if (jsonObject2.has("sub")) {
                        engineConfig.userId = new UserId(jsonObject2.get("sub").getAsInt());
                    }

                    // The "sig" value is also reported as clientVersion in every later error
                    // report.
                    if (jsonObject2.has("sig")) {
                        engineConfig.apiUrl = jsonObject2.get("sig").getAsString();
                        reportInfo.clientVersion = engineConfig.apiUrl;
                    }

                    if (jsonObject2.has("s")) {
                        engineConfig.roomId2 = jsonObject2.get("s").getAsString();
                    }

                    if (jsonObject2.has("u")) {
                        engineConfig.userId2 = jsonObject2.get("u").getAsString();
                    }

                    // Done after the "r" check, so only the engine gets the suffixed id, e.g.
                    // "1001@42"; the roomId field and reportInfo keep the plain id.
                    engineConfig.roomId = engineConfig.roomId + tokenSeparator + engineConfig.userId2;

                    // "report" is optional, but when present it must contain an "rtc" object, or
                    // the lookup below throws and the join fails with -3301.
                    JsonObject settings = jsonObject.getAsJsonObject("report");

                    if (settings != null) {
                        JsonObject sub = settings.getAsJsonObject("rtc");

                        // Each threshold is copied into the EngineConfig field shown, whose name
                        // does not match the key, e.g. video_loss_rate_threshold goes to videoFps.
                        if (sub.has("video_loss_rate_threshold")) {
                            engineConfig.videoFps = sub.get("video_loss_rate_threshold").getAsInt();
                        }

                        if (sub.has("audio_loss_rate_threshold")) {
                            engineConfig.maxVideoFps = sub.get("audio_loss_rate_threshold").getAsInt();
                        }

                        if (sub.has("send_frame_rate_threshold")) {
                            engineConfig.qualityLevel = sub.get("send_frame_rate_threshold").getAsInt();
                        }

                        if (sub.has("video_frame_render_interval_threshold")) {
                            engineConfig.maxBitrate = sub.get("video_frame_render_interval_threshold").getAsInt();
                        }

                        if (sub.has("audio_frame_render_interval_threshold")) {
                            engineConfig.minBitrate = sub.get("audio_frame_render_interval_threshold").getAsInt();
                        }

                        if (sub.has("meet_call_quality_upload_rate_interval")) {
                            engineConfig.sdkMode = sub.get("meet_call_quality_upload_rate_interval").getAsInt();
                        }

                        // The 10.0 default applies only when a report block exists; without one,
                        // EngineConfig keeps its own value.
                        if (sub.has("audio_opus_encode_redundancy")) {
                            engineConfig.scaleRatio = sub.get("audio_opus_encode_redundancy").getAsFloat();
                        } else {
                            engineConfig.scaleRatio = 10.0f;
                        }

                        if (sub.has("flow_retry_interval")) {
                            engineConfig.audioChannels = sub.get("flow_retry_interval").getAsInt();
                        }

                        if (sub.has("flow_retry_times")) {
                            engineConfig.logLevel = sub.get("flow_retry_times").getAsInt();
                        }
                    }

                    // The token and the sign are masked in this log line.
                    LogUtil.verbose(logTag, "getTokenBySign return [tAppId=" + engineConfig.bizType + ", token=***, userAppId=" + engineConfig.userId2
                            + ", collection=" + engineConfig.userSig + ", s=" + engineConfig.roomId2 + ", userSign=***]");

                    LogUtil.info(logTag, "createBRTCAdaptee, engine type = " + engineType + ", self uid = " + engineConfig.userId.getIntValue());

                    // Pre-join settings travel with the config as traceId; an empty string is not
                    // passed.
                    if (configJson != null && !configJson.isEmpty()) {
                        engineConfig.traceId = configJson;
                    }

                    // region carries apiUrl, which a pre-join api_url setting may have changed.
                    engineConfig.region = apiUrl;
                    engineConfig.clientInfo = reportInfo;

                    // From here on, runOnAdaptee runs calls directly instead of queuing them.
                    adaptee = EngineFactory.create(engineConfig, engineType);

                    LogUtil.info(logTag, "create a new BRTC adaptee:" + adaptee);

                    // The engine talks only to listenerProxy, never to the app's listener
                    // directly, so setEventListener can change the target at any time.
                    adaptee.setEventListener(listenerProxy);

                    if (reporter != null)
                        reporter.setSdkInstance(adaptee);

                    if (monitor != null)
                        monitor.setSdkInstance(adaptee);

                    // Only the device lists under "settings" are forwarded; a list that is absent
                    // leaves an empty object for its group.
                    JsonObject features = jsonObject.getAsJsonObject("settings");

                    if (features != null) {
                        JsonObject audioConfig = new JsonObject();
                        if (features.has("android_daaec_blacklist")) {
                            audioConfig.add("android_daaec_blacklist", features.get("android_daaec_blacklist"));
                        }

                        if (features.has("android_builtinaec_whitelist")) {
                            audioConfig.add("android_builtinaec_whitelist", features.get("android_builtinaec_whitelist"));
                        }

                        JsonObject videoConfig = new JsonObject();
                        if (features.has("android_hardware_encode_blacklist")) {
                            videoConfig.add("android_hardware_encode_blacklist", features.get("android_hardware_encode_blacklist"));
                        }

                        JsonObject globalObject = new JsonObject();
                        globalObject.add("brtc.audio.config", audioConfig);
                        globalObject.add("brtc.video.params", videoConfig);
                        // The engine exists by now, so callExperimentalAPI takes the branch that
                        // replaces configJson instead of merging. It forwards the audio and video
                        // lists to the engine at once, before joinRoomWithConfig and before any
                        // queued callExperimentalAPI from pendingTasks runs.
                        callExperimentalAPI(globalObject.toString());
                    }

                    adaptee.joinRoom(engineConfig);

                    // The "p" flags are applied after the engine's joinRoom.
                    if (jsonObject2.has("p")) {
                        adaptee.setStateFlags(jsonObject2.get("p").getAsInt());
                    }

                    // Replays queued calls last, in the order they were made.
                    flushPendingTasks();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(logTag, "Unknown error found when joining room: " + e.toString());
                    notifyError(-3301, e.toString());
                }
            }
        });
    }

    /**
     * Runs every queued task while holding the lock, then empties the list. A task that throws
     * stops the loop before clear; when that happens inside joinRoom, the catch there reports it
     * as -3301.
     */
    private void flushPendingTasks() {
        synchronized (lock) {
            for (int i = 0; i < pendingTasks.size(); ++i) {
                pendingTasks.get(i).run();
            }
            pendingTasks.clear();
        }
    }

    /**
     * Reads listener at the moment of each event, so events that arrive while no listener is set
     * are dropped. The exception is onCustomEvent, which goes through notifyError and so still
     * reaches ErrorReporter.
     */
    private RtcListener listenerProxy = new RtcListener() {
        @Override
        public void onEnterRoom() {
            if (listener != null) {
                listener.onEnterRoom();
            }
        }

        @Override
        public void onExitRoom() {
            if (listener != null) {
                listener.onExitRoom();
            }
        }

        @Override
        public void onReconnecting() {
            if (listener != null) {
                listener.onReconnecting();
            }
        }

        @Override
        public void onNetworkStats(NetworkStats networkStats) {
            if (listener != null) {
                listener.onNetworkStats(networkStats);
            }
        }

        @Override
        public void onReconnected() {
            if (listener != null) {
                listener.onReconnected();
            }
        }

        @Override
        public void onLocalAudioVolume(int i) {
            if (listener != null) {
                listener.onLocalAudioVolume(i);
            }
        }

        @Override
        public void onFirstVideoFrame(String s, int i, int i1, int i2) {
            if (listener != null) {
                listener.onFirstVideoFrame(s, i, i1, i2);
            }
        }

        @Override
        public void onRemoteAudioVolume(String s, int i) {
            if (listener != null) {
                listener.onRemoteAudioVolume(s, i);
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String s, int i, int i1, byte[] bytes) {
            if (listener != null) {
                listener.onRecvCustomCmdMsg(s, i, i1, bytes);
            }
        }

        @Override
        public void onScreenCaptureStopped() {
            if (listener != null) {
                listener.onScreenCaptureStopped();
            }
        }

        @Override
        public void onConnectionLost() {
            if (listener != null) {
                listener.onConnectionLost();
            }
        }

        @Override
        public void onRecvSEIMsg(String s, byte[] bytes) {
            if (listener != null) {
                listener.onRecvSEIMsg(s, bytes);
            }
        }

        @Override
        public void onRemoteVideoSize(String s, int i, int i1, int i2) {
            if (listener != null) {
                listener.onRemoteVideoSize(s, i, i1, i2);
            }
        }

        @Override
        public void onRemoteAudioAvailable(String s, boolean b) {
            if (listener != null) {
                listener.onRemoteAudioAvailable(s, b);
            }
        }

        @Override
        public void onRemoteVideoAvailable(String s, boolean b) {
            if (listener != null) {
                listener.onRemoteVideoAvailable(s, b);
            }
        }

        @Override
        public void onCameraStarted() {
            if (listener != null) {
                listener.onCameraStarted();
            }
        }

        @Override
        public void onUserEnter(String s) {
            if (listener != null) {
                listener.onUserEnter(s);
            }
        }

        @Override
        public void onLatency(long l) {
            if (listener != null) {
                listener.onLatency(l);
            }
        }

        @Override
        public void onUserQuality(String s, ConnectionState connectionState) {
            if (listener != null) {
                listener.onUserQuality(s, connectionState);
            }
        }

        @Override
        public void onCustomEvent(int i, String s, Bundle bundle) {
            // Engine custom events are handled as errors: forwarded to onCustomEvent without the
            // bundle, and reported.
            notifyError(i, s);
        }

        @Override
        public void onUserVoiceState(String s, boolean b) {
            if (listener != null) {
                listener.onUserVoiceState(s, b);
            }
        }

        @Override
        public void onError(int i) {
            if (listener != null) {
                listener.onError(i);
            }
        }

        @Override
        public void onUserExit(String s) {
            if (listener != null) {
                listener.onUserExit(s);
            }
        }

        @Override
        public void onWarning(int i) {
            if (listener != null) {
                listener.onWarning(i);
            }
        }

        @Override
        public void onUserVolumes(ArrayList<KeyValuePair> arrayList, int i) {
            if (listener != null) {
                listener.onUserVolumes(arrayList, i);
            }
        }
    };

    @Override
    public void subscribeStream(String s, SnapshotCallback snapshotCallback) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.subscribeStream(s, snapshotCallback);
            }
        });
    }

    @Override
    public void setRemoteView(String s, int i, RenderView renderView) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteView(s, i, renderView);
            }
        });
    }

    @Override
    public void stopPreview() {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.stopPreview();
            }
        });
    }

    @Override
    public void setEncodeMode(int i) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setEncodeMode(i);
            }
        });
    }

    @Override
    public int setRemoteVideoStreamType(String s, StreamType streamType) {
        // Returns -1 before the engine exists; the call is not queued.
        return adaptee != null ? adaptee.setRemoteVideoStreamType(s, streamType) : -1;
    }

    /**
     * Set by setLogLevel and returned by getStatus until the engine exists; starts at 100.
     */
    private int volume = 100;

    @Override
    public void setLogLevel(int logLevel) {
        this.volume = logLevel;

        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setLogLevel(logLevel);
            }
        });
    }

    @Override
    public void setDeviceListener(LogLevel deviceListener) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setDeviceListener(deviceListener);
            }
        });
    }

    /**
     * With an engine, this destroys it and clears adaptee under the lock, so later calls queue
     * again until another joinRoom. Before joinRoom, the destroy is queued and runs in the flush
     * right after the new engine has joined.
     */
    @Override
    public void destroy() {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                if (adaptee != null) {
                    synchronized (lock) {
                        adaptee.destroy();
                        adaptee = null;
                    }
                }
            }
        });
    }

    @Override
    public void setWatermark(Bitmap bitmap, int i, float v, float v1, float v2) {
        runOnAdaptee(() -> dispatchBitmapWithParams(bitmap, i, v, v1, v2));
    }

    @Override
    public boolean isConnected() {
        return adaptee != null ? adaptee.isConnected() : false;
    }

    /**
     * Set by setAudioPlayoutVolume and read by getNetworkQuality while no engine exists.
     */
    private int frameRate = 100;

    @Override
    public void setVideoRotation(int i) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setVideoRotation(i);
            }
        });
    }

    /**
     * Leaves the room but keeps the engine; only destroy clears adaptee.
     */
    @Override
    public void leaveRoom() {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.leaveRoom();
            }
        });
    }

    @Override
    public void setLocalView(boolean b, RenderView renderView) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setLocalView(b, renderView);
            }
        });
    }

    @Override
    public boolean enableAudio(boolean b) {
        // Returns false before the engine exists, and the request is not remembered for later.
        return adaptee != null ? adaptee.enableAudio(b) : false;
    }

    @Override
    public boolean sendSeiMessage(int i, byte[] bytes, boolean b, boolean b1) {
        if (adaptee != null) {
            return adaptee.sendSeiMessage(i, bytes, b, b1);
        } else {
            return false;
        }
    }

    @Override
    public boolean isScreenSharing() {
        return adaptee != null ? adaptee.isScreenSharing() : false;
    }

    @Override
    public void muteLocalAudio(boolean b) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.muteLocalAudio(b);
            }
        });
    }

    @Override
    public void resumeScreenCapture() {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.resumeScreenCapture();
            }
        });
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean b) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.muteAllRemoteVideoStreams(b);
            }
        });
    }

    @Override
    public void setSnapshotBackground(Bitmap bitmap, int i) {
        runOnAdaptee(() -> dispatchBitmap(bitmap, i));
    }

    @Override
    public void setVolume(int i) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setVolume(i);
            }
        });
    }

    @Override
    public void setAudioRoute(AudioMode audioMode) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setAudioRoute(audioMode);
            }
        });
    }

    @Override
    public void stopPublish() {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.stopPublish();
            }
        });
    }

    @Override
    public void setRemoteAudioVolume(String s, int i) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteAudioVolume(s, i);
            }
        });
    }

    @Override
    public void stopScreenCapture() {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.stopScreenCapture();
            }
        });
    }

    @Override
    public void setSystemVolumeType(SystemVolumeType systemVolumeType) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setSystemVolumeType(systemVolumeType);
            }
        });
    }

    @Override
    public void muteRemoteAudio(String s, boolean b) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.muteRemoteAudio(s, b);
            }
        });
    }

    @Override
    public void setLocalMirror(boolean b) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setLocalMirror(b);
            }
        });
    }

    @Override
    public void pauseScreenCapture() {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.pauseScreenCapture();
            }
        });
    }

    @Override
    public void setAudioPlayoutVolume(int i) {
        // Records the value for getNetworkQuality's pre-join answer and also forwards it.
        this.frameRate = i;

        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setAudioPlayoutVolume(i);
            }
        });
    }

    @Override
    public void stopRemoteView(String s, int i) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.stopRemoteView(s, i);
            }
        });
    }

    @Override
    public void subscribeWithView(String s, RenderView renderView, StreamType streamType) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.subscribeWithView(s, renderView, streamType);
            }
        });
    }

    @Override
    public void setNetworkInfo(String s, FillMode fillMode) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setNetworkInfo(s, fillMode);
            }
        });
    }

    @Override
    public void publishStreamTo(String s, StreamType streamType, MirrorType mirrorType) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.publishStreamTo(s, streamType, mirrorType);
            }
        });
    }

    @Override
    public void setMuteAll(boolean b) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setMuteAll(b);
            }
        });
    }

    /**
     * Without an engine, the audio is dropped and false is returned; nothing is buffered.
     */
    @Override
    public boolean pushCustomAudio(byte[] bytes, int i) {
        if (adaptee != null) {
            return adaptee.pushCustomAudio(bytes, i);
        } else {
            return false;
        }
    }

    @Override
    public void setStreamCallback(VideoFrameSink videoFrameSink) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setStreamCallback(videoFrameSink);
            }
        });
    }

    @Override
    public void setLogger(GlobalConfig logger) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.setLogger(logger);
            }
        });
    }

    /**
     * Queued like the other setters, so a screen capture requested before joining starts only
     * after the engine has joined.
     */
    @Override
    public void startScreenCapture(VideoEncParams videoEncParams, ScreenShareParams screenShareParams) {
        runOnAdaptee(new Runnable() {
            @Override
            public void run() {
                adaptee.startScreenCapture(videoEncParams, screenShareParams);
            }
        });
    }

    /**
     * Like getMonitor, this returns the manager before joinRoom, but it only reaches an engine
     * after joinRoom calls setSdkInstance on it.
     */
    public BeautyController getReporter() {
        return this.reporter;
    }
}

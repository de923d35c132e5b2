/*
 * Adapts a native conferencing client, LorrazoClient with its LorrazoStream objects, to the
 * BaseRtcEngine API. Most public calls post Runnables to workerHandler, native callbacks arrive
 * through clientObserver and streamObserver, and results leave through eventListener. The local
 * user's media lives in localStreamHolder and each remote user's in remoteStreams keyed by integer
 * user id, and getStreamInfo resolves an id to either one. A holder's native stream is built
 * lazily by createLocalStream from setLocalView or a mute change, and muteLocalStream publishes or
 * unpublishes it when its live state flips. Per-stream statistics are gathered by
 * processStreamStats under audioLock and drained every 2000 ms by flushStatsReport, a loop that
 * joinRoom starts.
 */
package app.rtc.engine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;

import androidx.annotation.NonNull;

import app.jaltavia.BaseRtcEngine;
import app.jaltavia.EngineConfig;
import app.jaltavia.MainThreadEventProxy;
import app.jaltavia.RenderViewProxy;
import app.jaltavia.VideoFrameSink;

import app.rtc.error.LogUtil;

import app.lorrazo.webrtc.BeautyManager;
import app.lorrazo.webrtc.FrameJpegEncoder;

import com.baijiayun.Logging;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.dalsano.webrtc.sdk.LorrazoClient;
import org.dalsano.webrtc.sdk.LorrazoClientImp;
import org.dalsano.webrtc.sdk.LorrazoClientObserver;
import org.dalsano.webrtc.sdk.LorrazoDevice;
import org.dalsano.webrtc.sdk.LorrazoSniffer;
import org.dalsano.webrtc.sdk.LorrazoStream;
import org.dalsano.webrtc.sdk.LorrazoStreamImp;
import org.dalsano.webrtc.sdk.LorrazoStreamObserver;
import org.dalsano.webrtc.sdk.LorrazoUser;
import org.dalsano.webrtc.sdk.audio.AudioSink;
import org.dalsano.webrtc.sdk.bean.JoinConfig;
import org.dalsano.webrtc.sdk.bean.LorrazoStreamConfig;
import org.brtc.sdk.adapter.boomcore.BRTCScreenCapture;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rtc.capture.Camera1Enumerator;
import rtc.capture.Camera2Enumerator;
import rtc.capture.CameraCapturer;
import rtc.capture.CameraEnumerator;
import logging.LogLevelMapper;
import media.CameraFormats;
import media.CaptureFormat;
import rtc.capture.CodecBlacklist;
import rtc.capture.LogSink;
import media.ScreenCapturer;
import media.VideoCapturer;

import rtc.config.GlobalConfig;
import rtc.config.ScreenShareParams;
import rtc.config.VideoEncParams;

import rtc.core.RenderView;
import rtc.core.RtcListener;
import rtc.core.RtcTypes;
import rtc.core.TextureFrame;
import rtc.core.RtcVideoFrame;

import rtc.device.DeviceUtil;

import rtc.report.AudioTrackInfo;
import rtc.report.PacketStats;
import media.StreamState;
import rtc.report.TrackStats;
import app.model.VideoResolution;

import org.dalsano.webrtc.sdk.TrackInfo;

import rtc.stats.NetworkStats;
import rtc.stats.StreamStateHolder;

import rtc.time.TimeUtil;

import rtc.util.AudioController;
import rtc.util.EngineLogLevels;
import rtc.util.VideoFrameConverter;
import rtc.util.ClientErrorCodes;
import rtc.util.AudioLevelMeter;

import video.filter.FrameHook;

/**
 * Fields are read and written from several threads: the Runnables posted to workerHandler and
 * mainHandler, the screenHandler thread and the native observer callbacks all touch
 * localStreamHolder and remoteStreams. The only locks taken are audioLock around statsReport and
 * streamLock in getStreamInfo.
 */
public class BRTCEngine extends BaseRtcEngine {
    private static final String TAG_IMPL = "BRTC-Impl";
    private static final String TAG_NATIVE = "BRTC-native";
    private static final String TAG_STATS = "BRTC-stats";
    private static final String TAG_STREAM_OBSERVER = "BRTC-StreamObserver";
    private static final String TAG_CLIENT_OBSERVER = "BRTC-ClientObserver";
    private static final String TAG_ACTION = "BRTC-action";

    /**
     * Period of the stats loop; flushStatsReport advances lastStatsTime by exactly this much per
     * run, so reports stay on a fixed 2000 ms grid instead of drifting by each run's lateness.
     */
    private static final int STATS_INTERVAL_MS = 2000;

    /**
     * Each string is a complete trial name and value passed as one argument to
     * LorrazoClient.addFieldTrial; trials from the brtc.field.trials JSON are built into the same
     * form by joining key and value.
     */
    private static final String FLEXFEC_TRIAL = "WebRTC-FlexFEC-03/Enabled/";
    private static final String FLEXFEC_ADVERTISED_TRIAL = "WebRTC-FlexFEC-03-Advertised/Enabled/";
    private static final String NACK_DELAY_TRIAL = "WebRTC-SendNackDelayMs/10/";

    private AudioController audioManager;
    private boolean speakerphoneOn;
    private OrientationTracker orientationTracker;
    private String comments;
    /**
     * Set by m() when a room error arrives while a local holder exists; the next l() callback sees
     * it, rebuilds the local holder, replays oldLocalStream and clears it.
     */
    private boolean roomError;
    /**
     * State of the local holder saved by m() before the holder is dropped; l() reads its live and
     * mute flags when the room is joined again.
     */
    private StreamStateHolder oldLocalStream;
    private String token;
    private String roomId;
    private String roomInfo;
    private JoinConfig joinConfig;
    /**
     * Small-stream encoder settings from enableEncSmallVideoStream; when non-null they become the
     * second resolution of each new local stream, with their codec forced to videoCodec.
     */
    private VideoEncParams pendingVideoConfig;
    /**
     * Set by setLogLevel to 100 or more; the local audio sink uses a tenth of it as the level
     * state's timeSlot.
     */
    private int bitrateLimit;
    private RtcTypes.StreamType videoStreamType;
    private boolean watermarkShown;
    private BRTCScreenCapture screenCapture;
    private HandlerThread screenSetupThread;
    private Handler screenHandler;
    private boolean audioTrackReady;
    private RenderView localCanvas;
    /**
     * Hook from startVideoCapture; frameProcessor passes every local frame through it and maps its
     * own start and end calls to onFrameStart and onFrameEnd.
     */
    private RtcListener.FrameCallback videoCaptureCallback;
    private boolean verboseNativeLog;
    private LorrazoSniffer sniffer;
    private LorrazoClient client;
    /**
     * Created by joinRoom and by the rejoin branch of l(); set to null by leaveRoom and m(). Its
     * native stream is built separately by createLocalStream and may be null while the holder
     * exists.
     */
    private StreamHolder localStreamHolder;
    private RtcTypes.FillMode localFillMode;
    private MainThreadEventProxy eventListener;
    private int frameRotation;
    private CameraCapturer camera;
    private boolean videoTrackReady;
    private CameraEnumerator cameraEnumerator;
    private ScreenCapturer screenVideoCapture;

    /**
     * Held by getStreamInfo around its remoteStreams read.
     */
    private final Object streamLock = new Object();
    private VideoEncParams localVideoConfig = new VideoEncParams();
    private VideoEncParams screenVideoConfig = new VideoEncParams();
    private GlobalConfig audioConfig = new GlobalConfig();
    private VideoEncParams.VideoCodec videoCodec = VideoEncParams.VideoCodec.H264;
    private int defaultBitrate = 6000;
    /**
     * Guards statsReport and its two lists between processStreamStats, which appends and
     * overwrites, and flushStatsReport, which copies and clears.
     */
    private final Object audioLock = new Object();
    private boolean roomJoined = false;
    private boolean videoAllMuted = false;
    private boolean audioAllMuted = false;
    /**
     * Gate for both kinds of audio sink; while false no levels are computed and onUserVolumes
     * never fires.
     */
    private boolean hasBitrateLimit = false;
    private RtcTypes.QosPreference qosPreference = RtcTypes.QosPreference.BRTCVideoQosPreferenceClear;
    private RtcTypes.LogLevel logLevel = RtcTypes.LogLevel.BRTCLogLevelVerbose;

    /**
     * Time stamp of the last sending stats report, counts by millisecond.
     */
    private long lastStatsTime = 0L;
    /**
     * Body of the stats loop; flushStatsReport both runs it and reposts it, removing any pending
     * copy first.
     */
    private final Runnable statsRunnable = new Runnable() {
        @Override
        public void run() {
            flushStatsReport();
        }
    };
    /**
     * Last per-user mute requested through muteRemoteVideoStream and muteRemoteAudio, keyed by the
     * integer user id; setMuteAll fills audio entries only for users that have none yet.
     */
    private Map<Integer, Boolean> remoteVideoMuteRequests = new HashMap<>();
    private Map<Integer, Boolean> remoteAudioMuteRequests = new HashMap<>();
    /**
     * Per-user mute values written by the same methods, and only when the stored value differs
     * from the request just recorded.
     */
    private Map<Integer, Boolean> remoteVideoMuteStates = new HashMap<>();
    private Map<Integer, Boolean> remoteAudioMuteStates = new HashMap<>();
    private boolean localVideoMuted = true;
    private boolean localAudioMuted = true;
    /**
     * Wanted or current camera facing: setLocalView sets it, the switch callback updates it, and
     * openCamera uses it to pick a device.
     */
    private CameraFacing cameraFacing = CameraFacing.FRONT;
    /**
     * Camera formats appended by each openCamera and never cleared; removeDuplicateSizes and
     * sortSizesByArea keep the list unique and ordered by area.
     */
    private Vector<CameraFormats.CameraFormat> supportedSizes = new Vector<>();
    /**
     * Plain sizes rebuilt from supportedSizes; handed to each new local stream through G() and
     * searched by matchPreviewSize.
     */
    private List<CaptureFormat> previewSizes = new ArrayList<>();
    private boolean nativeLogEnabled = true;
    private RtcTypes.AudioQuality audioQuality = RtcTypes.AudioQuality.BRTCAudioQualityDefault;
    private RtcTypes.VideoRotation videoRotation = RtcTypes.VideoRotation.BRTCVideoRotation_0;
    private Bitmap watermarkBitmap = null;
    private int watermarkPosition = 5;
    /**
     * While DISABLE, setVideoEncoderRotation sets the encoder rotation and orientation changes are
     * ignored; in any other mode the reverse holds.
     */
    private RtcTypes.GSensorMode gSensorMode = RtcTypes.GSensorMode.BRTC_GSENSOR_MODE_DISABLE;
    /**
     * Local canvas mirror setting from setStreamCallback; updateCanvasMirror maps its mode number
     * to the canvas mirror flags.
     */
    private VideoFrameSink mirrorConfig = null;
    /**
     * Mirror applied to the encoded local stream; callExperimentalAPI and setLocalMirror set it,
     * and each publish in muteLocalStream applies it again.
     */
    private LorrazoStream.a_2 mirrorMode = LorrazoStream.a_2.NO_MIRROR;
    /**
     * Remote canvases per user id: slot 0 holds the big-stream canvas and slot 1 the sub-stream
     * canvas.
     */
    private HashMap<String, RenderView[]> canvasesByUser = new HashMap<>();

    /**
     * Receives the native client's callbacks; the handlers that touch remoteStreams first check
     * the id with DeviceUtil.isValidUserId, and d(), N(), e() and g() together keep one
     * StreamHolder per remote user.
     */
    private LorrazoClientObserver clientObserver = new LorrazoClientObserver() {
        // Native failure: logs it and sends the reason, mapped by ClientErrorCodes, with the
        // message as a custom event.
        @Override
        public void A(int reason, String msg, int action, String streamId) {
            LogUtil.error(TAG_CLIENT_OBSERVER,
                    "onFailed(): code:" + reason + ", msg: " + msg + ", methodId: " + action + ", streamId: " + streamId);
            reportError(ClientErrorCodes.toErrorCode(reason), msg);
        }

        // Handles a batch of users: each user in info.d is registered through d() and each of its
        // streams fed through N(), in that order, so N finds the holder d just created. When
        // info.a exceeds info.c + 1 the client's v is called with info.b and c + 1; with a = 5 and
        // c = 2 that is v(b, 3).
        @Override
        public void C(String roomId, LorrazoClientImp.f_2 info) {
            for (LorrazoUser user : info.d) {
                d(roomId, user);
                LorrazoStream[] streams = user.getStreams();
                if (streams != null) {
                    for (LorrazoStream stream : streams) {
                        N(stream);
                    }
                }
            }
            if (info.a > info.c + 1) {
                client.v(info.b, info.c + 1);
            }
        }

        @Override
        public void D() {
            LogUtil.error(TAG_CLIENT_OBSERVER, "Reconnect failed");
            eventListener.onCameraStarted();
        }

        // Only logs the state change, and only when a listener is set; no event is forwarded.
        @Override
        public void F(int state, String err) {
            if (eventListener != null) {
                LogUtil.debug(TAG_CLIENT_OBSERVER, "onClientStateChanged: code-" + state + ", msg-" + err);
            }
        }

        // I() and u() both end in onReconnected on the listener.
        @Override
        public void I() {
            LogUtil.info(TAG_CLIENT_OBSERVER, "Connected");
            eventListener.onReconnected();
        }

        @Override
        public void K(String roomId, LorrazoClientImp.e_2 info) {
            LogUtil.info(TAG_CLIENT_OBSERVER, "onUserRejoined(): roomId" + roomId + ", info: " + info);
            if (eventListener != null) {
                eventListener.onError(0);
            }
        }

        // Passes the stored token, set by joinRoom or setCameraId, and 1000 to client.C before
        // telling the listener the connection was lost.
        @Override
        public void L(int reason, String text) {
            LogUtil.error(TAG_CLIENT_OBSERVER, "Connect failed, code:" + reason + ", msg=" + text);
            client.C(token, 1000);
            eventListener.onConnectionLost();
        }

        @Override
        public void M(String roomId, TrackInfo streamInfo) {
            LogUtil.info(TAG_CLIENT_OBSERVER, "Room(id:" + roomId + ") sync done. " + streamInfo.toString());
        }

        // A remote stream was published. It is kept only if d() already created a holder for that
        // user; otherwise it is dropped. An audio sink is installed, the stream and the room id
        // from o() are stored, and configureSubscription registers the observer and picks big or
        // sub.
        @Override
        public void N(final LorrazoStream stream) {
            if (!DeviceUtil.isValidUserId(stream.p())) {
                return;
            }
            int remoteUserId = parseIntOrDefault(stream.p());
            LogUtil.info(TAG_CLIENT_OBSERVER,
                    "onStreamPublished, uid:" + remoteUserId + ", stream_id:" + stream.o()
                            + ", config:" + stream.j().toString());
            StreamHolder holder = getStreamInfo(remoteUserId);
            if (holder == null) {
                return;
            }
            stream.d(new AudioSink() {
                @Override
                public void a(ByteBuffer audioData, int bitsPerSample, int sampleRate, int channels, int frames) {
                    // Level metering stays off until setLogLevel enables it.
                    if (!hasBitrateLimit) {
                        return;
                    }
                    ((Buffer) audioData).rewind();
                    audioData.order(ByteOrder.LITTLE_ENDIAN);
                    // The user's previous state is passed in and the result stored back under the
                    // same key, so each user keeps one running state that the local sink later
                    // reports.
                    AudioLevelMeter.LevelState state = AudioLevelMeter.computeLevel(audioData.asShortBuffer(), 1,
                            audioLevels.get(Integer.parseInt(stream.p())));
                    audioLevels.put(Integer.parseInt(stream.p()), state);
                }
            });
            // The stream must be stored before configureSubscription, which reads it back from the
            // holder and does nothing when it is null.
            holder.setStream(stream);
            holder.getStateHolder().setRoomId(stream.o());
            configureSubscription(holder);
        }

        @Override
        public void a() {
            LogUtil.info(TAG_CLIENT_OBSERVER, "Disconnect");
            eventListener.onConnectionLost();
        }

        // Only an eviction of the local user matters: it triggers leaveRoom with reason 1; other
        // evictions are just logged.
        @Override
        public void c(String roomId, LorrazoUser user) {
            if (!DeviceUtil.isValidUserId(user.getUserId())) {
                return;
            }
            LogUtil.info(TAG_CLIENT_OBSERVER, "onEvicted, " + user.getUserId());
            if (idProvider.getIntValue() == parseIntOrDefault(user.getUserId())) {
                leaveRoom(1);
            }
        }

        // Ids that are invalid or parse to a negative number are ignored. A repeated join for the
        // same id replaces the holder and its level state, dropping any stream the old holder had.
        @Override
        public void d(String roomId, LorrazoUser user) {
            if (DeviceUtil.isValidUserId(user.getUserId()) && parseIntOrDefault(user.getUserId()) >= 0) {
                LogUtil.info(TAG_CLIENT_OBSERVER, "onParticipantJoin: " + user.toString());
                StreamHolder stream = new StreamHolder(user.getUserId(), user.getUserId());
                remoteStreams.put(parseIntOrDefault(user.getUserId()), stream);
                audioLevels.put(parseIntOrDefault(user.getUserId()), new AudioLevelMeter.LevelState());
                eventListener.onUserEnter(user.getUserId());
            }
        }

        // The holder loses its stream but stays in remoteStreams, so a later N() for the same user
        // attaches a new stream to it.
        @Override
        public void e(LorrazoStream stream) {
            if (!DeviceUtil.isValidUserId(stream.p())) {
                return;
            }
            int uid = parseIntOrDefault(stream.p());
            LogUtil.info(TAG_CLIENT_OBSERVER, "onStreamUnpublished, " + uid);
            StreamHolder holder = getStreamInfo(uid);
            if (holder == null) {
                return;
            }
            holder.setStream(null);
        }

        // The holder is removed from remoteStreams and the user's volume reported as 0 so the UI
        // level drops.
        @Override
        public void g(String roomId, LorrazoUser user) {
            if (!DeviceUtil.isValidUserId(user.getUserId())) {
                return;
            }
            int remoteUserId = parseIntOrDefault(user.getUserId());
            if (getStreamInfo(remoteUserId) != null) {
                remoteStreams.remove(Integer.valueOf(remoteUserId));
            }
            LogUtil.info(TAG_CLIENT_OBSERVER, "onParticipantLeft, " + user.getUserId());
            eventListener.onRemoteAudioVolume(user.getUserId(), 0);
        }

        @Override
        public void l(String roomId, TrackInfo info) {
            // roomError is set by m() only when a local holder existed, and the state saved in
            // oldLocalStream is replayed here after the rejoin. muteLocalVideo drives the video
            // mute flag and muteLocalAudio the audio one, so each receives the matching saved
            // flag.
            if (roomError) {
                LogUtil.info(TAG_CLIENT_OBSERVER, "onRoomJoined(" + roomId + ") from previous roomError flag");
                if (oldLocalStream == null) {
                    LogUtil.error(TAG_CLIENT_OBSERVER, "Old local stream is null, cannot restart");
                    return;
                }
                // A new local holder is built with the current id and stream id; its stream stays
                // null until setLocalView or a mute change creates one.
                localStreamHolder = new StreamHolder(intToString(idProvider.getIntValue()), userId);
                if (oldLocalStream.isLive()) {
                    muteLocalVideo(oldLocalStream.isVideoMuted());
                    muteLocalAudio(oldLocalStream.isAudioMuted());
                    // setLocalView's flag selects the camera facing, true meaning front, then
                    // creates the stream if needed and binds it to the saved localCanvas.
                    setLocalView(!oldLocalStream.isVideoMuted(), localCanvas);
                }
                roomError = false;
            } else {
                // Normal join path: reports latency 0 and stores the room information for later
                // use.
                eventListener.onLatency(0L);
                roomInfo = info.getInfo();
                LogUtil.info(TAG_CLIENT_OBSERVER, "onRoomJoined: roomId: " + roomId + ", roomInfo: " + info.toString());
            }
        }

        // Room error, reported as -3302. When a local holder exists its state is saved, its stream
        // released without the Y() call that the capture flag adds, and roomError set; with no
        // holder nothing is saved and the next l() takes the normal branch.
        @Override
        public void m(String msg) {
            LogUtil.error(TAG_CLIENT_OBSERVER, "Room error msg: " + msg);
            reportError(-3302, msg);
            if (localStreamHolder != null) {
                oldLocalStream = localStreamHolder.getStateHolder();
                releaseLocalStream(false);
                localStreamHolder = null;
                roomError = true;
            }
        }

        @Override
        public void u() {
            LogUtil.info(TAG_CLIENT_OBSERVER, "Reconnect finish");
            eventListener.onReconnected();
        }

        // Custom message: the content string is turned into bytes with the platform default
        // charset and forwarded with the sender id, command id and sequence number.
        @Override
        public void w(String roomId, LorrazoClientImp.c_2 msg) {
            String userId = msg.b;
            String content = msg.e;
            int seq = msg.g;
            int cmdId = msg.d;
            eventListener.onRecvCustomCmdMsg(userId, cmdId, seq, content.getBytes());
            LogUtil.info(TAG_CLIENT_OBSERVER,
                    "Room(id:" + roomId + ") onMessage. cmdId: " + cmdId + ", msg: " + msg.e + ", seq: " + msg.g);
        }
    };

    /**
     * Stream-level callbacks shared by the local stream and every remote stream; createLocalStream
     * and configureSubscription register this one object through x().
     */
    private LorrazoStreamObserver streamObserver = new LorrazoStreamObserver() {
        // a and b call onTrackChanged with the audio flag false and true; n and j below do the
        // same for video with false and true.
        @Override
        public void a(LorrazoStream stream) {
            onTrackChanged(stream, null, Boolean.FALSE);
        }

        @Override
        public void b(LorrazoStream stream) {
            onTrackChanged(stream, null, Boolean.TRUE);
        }

        // Stream failures are only logged; no event or state change follows.
        @Override
        public void c(LorrazoStream stream, int error, String msg) {
            LogUtil.error(TAG_STREAM_OBSERVER, "!!!!! " + stream.p() + " failed, code: " + error + ", message: " + msg);
        }

        // Remote stream update after the room is joined: the local user and users without a holder
        // are skipped, and the two flags are forwarded as voice state and video availability.
        @Override
        public void e(LorrazoStream stream, boolean audio, boolean video) {
            if (roomJoined && DeviceUtil.isValidUserId(stream.p())) {
                int uid = parseIntOrDefault(stream.p());
                if (uid == idProvider.getIntValue()) {
                    return;
                }
                if (getStreamInfo(uid) == null) {
                    return;
                }
                LogUtil.info(TAG_STREAM_OBSERVER,
                        stream.p() + " streamUpdate. a:" + stream.q() + ", " + audio + "; v:" + stream.r() + ", " + video);
                eventListener.onUserVoiceState(stream.p(), audio);
                eventListener.onRemoteVideoAvailable(stream.p(), video);
            }
        }

        // Maps the native connection state to RtcTypes; any state not listed stays Inited. Every
        // mapped state goes to onUserQuality, and Connected marks the holder subscribed once,
        // which enables the subscribed-only events in the mute methods.
        @Override
        public void f(LorrazoStream stream, LorrazoStreamImp.a_2 state) {
            if (roomJoined && DeviceUtil.isValidUserId(stream.p())) {
                RtcTypes.ConnectionState cs = RtcTypes.ConnectionState.Inited;
                switch (state) {
                    case Connecting:
                        cs = RtcTypes.ConnectionState.Connecting;
                        break;
                    case Failed:
                        cs = RtcTypes.ConnectionState.Failed;
                        break;
                    case Disconnected:
                        cs = RtcTypes.ConnectionState.Disconnected;
                        break;
                    case Connected:
                        cs = RtcTypes.ConnectionState.Connected;
                        break;
                    case Closed:
                        cs = RtcTypes.ConnectionState.Closed;
                        break;
                    default:
                        break;
                }
                String connStrId = stream.p();
                eventListener.onUserQuality(connStrId, cs);
                LogUtil.info(TAG_STREAM_OBSERVER, stream.p() + ", " + stream.o() + " connection state changed to: " + state);
                if (state == LorrazoStreamImp.a_2.Connected) {
                    StreamHolder holder = getStreamInfo(parseIntOrDefault(connStrId));
                    if (holder == null) {
                        return;
                    }
                    if (holder.isSubscribed()) {
                        return;
                    }
                    holder.setSubscribed(true);
                }
            }
        }

        // Stats arrive only while the room is joined and are handed to processStreamStats with the
        // stream's user id.
        @Override
        public void g(LorrazoStream stream, StreamState state) {
            if (!roomJoined) {
                return;
            }
            processStreamStats(stream.p(), state);
        }

        @Override
        public void j(LorrazoStream stream) {
            onTrackChanged(stream, Boolean.TRUE, null);
        }

        @Override
        public void l(LorrazoStream stream, LorrazoStreamImp.d_2 type) {
            LogUtil.info(TAG_STREAM_OBSERVER, stream.p() + " stream state changed to: " + type);
        }

        @Override
        public void n(LorrazoStream stream) {
            onTrackChanged(stream, Boolean.FALSE, null);
        }

        // SEI payloads are forwarded unchanged together with the value from the stream's p().
        @Override
        public void o(LorrazoStream stream, byte[] sei) {
            eventListener.onRecvSEIMsg(stream.p(), sei);
        }
    };

    /**
     * Frame hook attached to each local stream; it passes frames through videoCaptureCallback when
     * one is set.
     */
    private FrameHook frameProcessor = new FrameHook() {
        // release maps to onFrameEnd and setActive to onFrameStart; setActive's argument is
        // ignored.
        @Override
        public void release() {
            if (videoCaptureCallback != null) {
                videoCaptureCallback.onFrameEnd();
            }
        }

        @Override
        public void setActive(boolean isScreenMode) {
            if (videoCaptureCallback != null) {
                videoCaptureCallback.onFrameStart();
            }
        }

        // Returns the input frame unchanged when no callback is set or the frame cannot be
        // converted to an RtcVideoFrame.
        @Override
        public VideoFrame process(VideoFrame frame) {
            if (videoCaptureCallback != null) {
                RtcVideoFrame srcWrapper = VideoFrameConverter.fromVideoFrame(frame);
                if (srcWrapper == null) {
                    return frame;
                }
                VideoFrame processed;
                try {
                    // compareFrames receives the converted source and a clone of it, so the source
                    // wrapper itself stays as converted.
                    RtcVideoFrame dstWrapper = (RtcVideoFrame) srcWrapper.clone();
                    videoCaptureCallback.compareFrames(srcWrapper, dstWrapper);
                    int srcWidth = srcWrapper.texture.textureWidth;
                    TextureFrame dstTexture = dstWrapper.texture;
                    // If the destination kept the source width, the source height is copied over:
                    // with a 640x360 source and a destination width still 640, the destination
                    // height becomes 360 whatever the callback left there.
                    if (srcWidth == dstTexture.textureWidth) {
                        dstTexture.textureHeight = srcWrapper.texture.textureHeight;
                    }
                    // Conversion back uses the beauty manager's handler and EGL context; a null
                    // result or a failed clone keeps the original frame.
                    processed = VideoFrameConverter.toVideoFrame(dstWrapper, LorrazoClient.getBeautyManager().getHandler(),
                            LorrazoClient.getBeautyManager().getEglContext());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    processed = frame;
                }
                if (processed != null) {
                    frame = processed;
                }
            }
            return frame;
        }
    };

    private CameraCapturer.SwitchListener cameraSwitchCallback = new CameraCapturer.SwitchListener() {
        // On success the facing is updated and the canvas mirror recomputed; errors are reported
        // as -1316.
        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
            cameraFacing = isFrontCamera ? CameraFacing.FRONT : CameraFacing.BACK;
            updateCanvasMirror();
        }

        @Override
        public void onCameraSwitchError(String msg) {
            LogUtil.error(TAG_IMPL, "Camera switch error: " + msg);
            reportError(-1316, msg);
        }
    };

    // Native log tags which are never forwarded.
    private final String[] ignoredLogPrefixes = {"turn_port", "p2p_transport", "dtls_srtp_transport", "channel",
            "basic_port_allocator", "acm_receiver", "remote_ntp_time_estimator", "audio_device_buffer",
            "video_render_frames"};
    /**
     * One holder per remote user, keyed by the parsed integer id; entries appear in d(), lose
     * their stream in e() and are removed in g().
     */
    private ConcurrentHashMap<Integer, StreamHolder> remoteStreams = new ConcurrentHashMap<>();
    /**
     * Running level state per user, the local id included; each audio sink reads its previous
     * state and stores the new one, and the local sink reads every entry to build the volume list.
     */
    private ConcurrentHashMap<Integer, AudioLevelMeter.LevelState> audioLevels = new ConcurrentHashMap<>();
    /**
     * Accumulator drained by flushStatsReport; its lists exist from construction so
     * processStreamStats can append at any time.
     */
    private NetworkStats statsReport = new NetworkStats();

    /**
     * The report lists are created before anything can add to them. callExperimentalAPI runs here,
     * before initEngine, so the JSON can change the audio, codec and log settings used during
     * engine setup.
     */
    private BRTCEngine(EngineConfig engineConfig) {
        super(engineConfig, "BBRTC");
        statsReport.localStats = new ArrayList<>();
        statsReport.remoteStats = new ArrayList<>();
        callExperimentalAPI(engineConfig.traceId);
        clientInfo = engineConfig.clientInfo;
    }

    /**
     * Called by the stream observer with exactly one of videoTrack and audioTrack set. It stores
     * the new track flag, passes the holder's stored mute state to the stream again through h() or
     * g(), and reports availability, which needs both the track and the stream config's hasVideo
     * or hasAudio.
     */
    private void onTrackChanged(LorrazoStream stream, Boolean videoTrack, Boolean audioTrack) {
        if (!roomJoined || !DeviceUtil.isValidUserId(stream.p())) {
            return;
        }
        int uid = parseIntOrDefault(stream.p());
        StreamHolder holder = getStreamInfo(uid);
        if (holder == null) {
            LogUtil.warn(TAG_STREAM_OBSERVER, "Try to process video/audio track changed but stream object is null");
            return;
        }
        updateStreamState(holder, videoTrack, audioTrack, null, null);
        LorrazoStreamConfig config = stream.j();
        boolean self = uid == idProvider.getIntValue();
        boolean videoMuted = holder.getStateHolder().isVideoMuted();
        boolean audioMuted = holder.getStateHolder().isAudioMuted();
        if (videoTrack != null) {
            LogUtil.info(TAG_STREAM_OBSERVER,
                    (self ? "local" : uid) + " video track changed to " + videoTrack + ", mute:" + videoMuted);
            stream.h(!videoMuted);
            boolean videoAvailable = videoTrack && config.hasVideo();
            // The local user with available video produces onLocalAudioVolume(0); every other
            // case, the local user losing video included, goes to onRemoteVideoAvailable.
            if (self && videoAvailable) {
                eventListener.onLocalAudioVolume(0);
            } else {
                eventListener.onRemoteVideoAvailable(stream.p(), videoAvailable);
            }
        }
        if (audioTrack != null) {
            LogUtil.info(TAG_STREAM_OBSERVER,
                    (self ? "local" : uid) + " audio track changed to " + audioTrack + ", mute:" + audioMuted);
            stream.g(!audioMuted);
            boolean audioAvailable = audioTrack && config.hasAudio();
            // Likewise the local user with available audio produces onScreenCaptureStopped, and
            // every other case onUserVoiceState.
            if (self && audioAvailable) {
                eventListener.onScreenCaptureStopped();
            } else {
                eventListener.onUserVoiceState(stream.p(), audioAvailable);
            }
        }
    }

    /**
     * Turns one stream's native state into a local or remote entry for the next report. Per-entry
     * values are computed outside the lock; only the shared statsReport is touched under
     * audioLock.
     */
    private void processStreamStats(String userId, StreamState state) {
        if (!DeviceUtil.isValidUserId(userId)) {
            return;
        }
        int uid = parseIntOrDefault(userId);
        StreamHolder holder = getStreamInfo(uid);
        if (holder == null || state == null) {
            return;
        }
        if (uid == idProvider.getIntValue()) {
            NetworkStats.LocalStats localStats = new NetworkStats.LocalStats();
            AudioTrackInfo bitrates = state.bitrates;
            localStats.audioBitrate = (int) bitrates.audioSendBitrate;
            localStats.videoBitrate = (int) bitrates.videoSendBitrate;
            // The sample rate is reported as 48000 for every stream rather than read from the
            // state.
            localStats.audioSampleRate = 48000;
            localStats.frameRate = state.frameRate;
            VideoResolution res = state.resolution;
            localStats.height = res.height;
            localStats.width = res.width;
            localStats.streamType = holder.getStreamType().getValue();
            synchronized (audioLock) {
                // sendBytes, rtt and upLoss are replaced rather than summed, so a report carries
                // the latest local values; rtt comes from the first transport only.
                statsReport.sendBytes = state.network.getAudioBytesSent() + state.network.getVideoBytesSent();
                TrackStats[] transports = state.transports;
                if (transports != null) {
                    statsReport.rtt = (int) transports[0].rtt;
                }
                PacketStats packets = state.packets;
                statsReport.upLoss = (int) (packets.audioUpLoss + packets.videoUpLoss);
                statsReport.localStats.add(localStats);
            }
            // Each local report also rechecks the display rotation through the tracker, except
            // while screen sharing.
            if (orientationTracker != null && !screenCapture.f()) {
                orientationTracker.update();
            }
        } else {
            NetworkStats.RemoteStreamStats stats = new NetworkStats.RemoteStreamStats();
            stats.userId = userId;
            stats.finalLoss = (int) state.packets.lostPackets;
            AudioTrackInfo bitrates = state.bitrates;
            stats.audioBitrate = (int) bitrates.audioRecvBitrate;
            stats.videoBitrate = (int) bitrates.videoRecvBitrate;
            stats.audioSampleRate = 48000;
            stats.frameRate = state.frameRate;
            VideoResolution res = state.resolution;
            stats.height = res.height;
            stats.width = res.width;
            stats.rtt = (int) state.network.getRtt();
            stats.streamType = holder.getStreamType().getValue();
            synchronized (audioLock) {
                // receiveBytes and downLoss are replaced by each remote stream in turn, so with
                // several remote users the report holds the values of whichever stream reported
                // last.
                statsReport.receiveBytes = state.network.getAudioBytesReceived() + state.network.getVideoBytesReceived();
                PacketStats packets = state.packets;
                statsReport.downLoss = (int) (packets.audioDownLoss + packets.videoDownLoss);
                statsReport.remoteStats.add(stats);
            }
        }
    }

    /**
     * Turns an orientation bucket from OrientationTracker into an encoder rotation for the local
     * stream; without a local stream nothing happens.
     */
    private void applyVideoRotation(int orientation) {
        StreamHolder holder = localStreamHolder;
        if (holder == null || holder.getStream() == null) {
            return;
        }
        boolean portrait = DeviceUtil.isPortrait(context);
        int angle = 0;
        // Bucket 0 (sensor 226 to 315) gives 90 and bucket 2 (46 to 135) gives 270, in landscape
        // only; bucket 1 always gives 0; bucket 3 depends on layout, display rotation and camera
        // facing.
        switch (orientation) {
            case 0:
                if (!portrait) {
                    angle = 90;
                }
                break;
            case 1:
                break;
            case 2:
                if (!portrait) {
                    angle = 270;
                }
                break;
            case 3:
                // Portrait: back camera at display rotation 0 gives 90, front camera at 0 gives
                // 270, and a non-zero display rotation swaps the two. Landscape: a display
                // rotation other than 90 gives 180; at 90 the front camera gives 90 and the back
                // one 270.
                if (portrait) {
                    if (isFrontFacingCamera() ? getDisplayRotation() > 0 : getDisplayRotation() <= 0) {
                        angle = 90;
                    } else {
                        angle = 270;
                    }
                } else if (getDisplayRotation() != 90) {
                    angle = 180;
                } else if (isFrontFacingCamera()) {
                    angle = 90;
                } else {
                    angle = 270;
                }
                break;
            default:
                break;
        }
        // Angles other than 90, 180 and 270, including the -1 bucket's 0, map to no rotation; the
        // stream is read from the holder again before use.
        LorrazoStream.b_2 rot = LorrazoStream.b_2.KVideoRotation_0;
        switch (angle) {
            case 90:
                rot = LorrazoStream.b_2.KVideoRotation_90;
                break;
            case 180:
                rot = LorrazoStream.b_2.KVideoRotation_180;
                break;
            case 270:
                rot = LorrazoStream.b_2.KVideoRotation_270;
                break;
            default:
                break;
        }
        LorrazoStream stream = localStreamHolder.getStream();
        if (stream != null) {
            stream.M(rot);
        }
    }

    /**
     * The only way to obtain an engine, since the constructor is private: construction parses the
     * experimental JSON first and initEngine then builds the native client, an order initEngine
     * relies on for log and trial settings.
     */
    public static BRTCEngine create(EngineConfig config) {
        BRTCEngine engine = new BRTCEngine(config);
        engine.initEngine();
        return engine;
    }

    /**
     * Returns null when the enumerator is missing or lists no devices. Otherwise the capturer is
     * created for the chosen name, the first device standing in when no facing matches, and that
     * device's formats are merged into supportedSizes.
     */
    private CameraCapturer openCamera(CameraEnumerator enumerator) {
        if (enumerator == null || enumerator.getDeviceNames().length == 0) {
            LogUtil.error(TAG_IMPL, "Not found any camera device");
            return null;
        }
        String[] devices = enumerator.getDeviceNames();
        String deviceName = null;

        // Prefer a device with the requested facing
        for (String name : devices) {
            CameraFacing facing = cameraFacing;
            if (facing == CameraFacing.FRONT ? enumerator.isFrontFacing(name)
                    : facing == CameraFacing.BACK && enumerator.isBackFacing(name)) {
                deviceName = name;
                break;
            }
        }

        if (deviceName == null) {
            LogUtil.warn(TAG_IMPL, "Not found camera device name by facing(" + cameraFacing.toString() + "), use the first one");
            deviceName = devices[0];
        } else {
            LogUtil.info(TAG_IMPL, "Select camera (" + deviceName + "), facing: " + cameraFacing.toString());
        }

        CameraCapturer capturer = enumerator.createCapturer(deviceName, new CameraCapturer.Events() {
            @Override
            public void onCameraClosed() {
                LogUtil.warn(TAG_IMPL, "Camera closed");
                // Close, error and disconnect clear the enumerator, so the next openCamera, which
                // runs only once camera is null again, starts from a fresh one; an error is also
                // reported as -1301.
                cameraEnumerator = null;
            }

            @Override
            public void onFirstFrameAvailable() {
                LogUtil.info(TAG_IMPL, "The first camera frame available");
            }

            @Override
            public void onCameraFreezed(String reason) {
                LogUtil.warn(TAG_IMPL, "Camera freezed");
            }

            @Override
            public void onCameraError(String error) {
                LogUtil.error(TAG_IMPL, "Camera error: " + error);
                cameraEnumerator = null;
                reportError(-1301, error);
            }

            @Override
            public void onCameraDisconnected() {
                LogUtil.warn(TAG_IMPL, "Camera disconnected");
                cameraEnumerator = null;
            }

            @Override
            public void onCameraReady(String name) {
            }
        });

        // update the supported sizes of camera
        for (CameraFormats.CameraFormat cf : enumerator.getSupportedFormats(deviceName)) {
            supportedSizes.add(cf);
        }
        removeDuplicateSizes();
        sortSizesByArea();
        collectPreviewSizes();
        return capturer;
    }

    /**
     * Camera2 is used whenever the platform supports it, otherwise Camera1.
     */
    private void initCameraApi() {
        if (Camera2Enumerator.isSupported(context)) {
            cameraEnumerator = new Camera2Enumerator(context);
            LogUtil.info(TAG_IMPL, "Use Camera2 API.");
        } else {
            cameraEnumerator = new Camera1Enumerator(true);
            LogUtil.info(TAG_IMPL, "Does not support Camera2 API, use Camera1 instead");
        }
    }

    /**
     * Build stream object from current configuration.
     */
    private LorrazoStreamConfig buildStreamConfig(String streamId, GlobalConfig audio,
                                                VideoEncParams encodeParams, VideoEncParams subParams) {
        // Builds the native stream configuration. hasAudio and hasVideo come from the base checks
        // isSpeakingEnabled and isSessionReady, the same ones muteLocalAudio and muteLocalVideo
        // enforce before unmuting.
        LorrazoStreamConfig.Builder builder = LorrazoStreamConfig.Builder.create();
        builder.setStreamId(streamId);
        builder.setHasAudio(isSpeakingEnabled());
        builder.setHasVideo(isSessionReady());
        // The Clear preference keeps resolution when the encoder must degrade; every other
        // preference keeps frame rate.
        builder.setDegradationPreference(qosPreference == RtcTypes.QosPreference.BRTCVideoQosPreferenceClear
                ? LorrazoStreamConfig.DegradationPreference.MAINTAIN_RESOLUTION
                : LorrazoStreamConfig.DegradationPreference.MAINTAIN_FRAMERATE);
        Map<String, Boolean> settings = new HashMap<>();
        // A null audio config enables every processing stage except the AEC dump, and later uses
        // Opus at bandwidth 32.
        settings.put("highpass_filter", audio != null ? audio.highpassFilter : true);
        settings.put("noise_suppression", audio != null ? audio.noiseSuppression : true);
        settings.put("echo_cancellation", audio != null ? audio.echoCancellation : true);
        settings.put("auto_gain_control", audio != null ? audio.autoGainControl : true);
        settings.put("delay_agnostic_aec", audio != null ? audio.delayAgnosticAec : true);
        settings.put("aec_dump_file_enable", audio != null ? audio.aecDumpEnabled : false);
        builder.addSettings(settings);
        builder.setAudioNack(true).setAudioProcessing(true);
        if (audio == null) {
            builder.setAudioCodec(GlobalConfig.AudioCodec.OPUS.name()).setAudioBandwidth(32);
        } else {
            builder.setAudioBandwidth(audio.bitrate).setAudioCodec(audio.codec.name());
        }
        // Without encoder parameters the stream gets H264 at 15 fps with a single 640x360 layer at
        // 400; with them, the main layer uses their size, bitrate, codec and fps.
        if (encodeParams == null) {
            builder.setVideoCodec(VideoEncParams.VideoCodec.H264.name())
                    .setFps(VideoEncParams.FrameRateMode.FRAME_RATE_FPS_15.getValue())
                    .addResolution(640, 360, 400);
        } else {
            VideoEncParams.Resolution res = encodeParams.resolution;
            builder.addResolution(res.width, res.height, encodeParams.bitrate);
            builder.setVideoCodec(encodeParams.codec.name()).setFps(encodeParams.fps);
        }
        // Small-stream parameters add a second layer after the main one: a 1280x720 main layer and
        // a 320x180 small one give two resolutions in that order.
        if (subParams != null) {
            VideoEncParams.Resolution res = subParams.resolution;
            builder.addResolution(res.width, res.height, subParams.bitrate);
        }
        return builder.build();
    }

    /**
     * Builds the native local stream only when the holder has none; an existing stream makes this
     * a no-op that still returns true, so callers needing new settings first drop the stream with
     * releaseLocalStream. It returns false when there is no local holder or no capture source.
     */
    private boolean createLocalStream(VideoCapturer videoCapture) {
        StreamHolder holder = localStreamHolder;
        if (holder == null) {
            Log.e(TAG_IMPL, "Failed to create local stream because base stream object is null.");
            return false;
        }
        if (holder.getStream() == null) {
            if (videoCapture == null) {
                LogUtil.error(TAG_IMPL, "Failed to create local stream because video capture is null.");
                return false;
            }
            VideoEncParams streamParams;
            // Screen sharing encodes with screenVideoConfig as given; camera capture first snaps
            // localVideoConfig's resolution to a supported preview size through matchPreviewSize.
            if (screenCapture.f()) {
                streamParams = screenVideoConfig;
            } else {
                matchPreviewSize(videoCapture);
                streamParams = localVideoConfig;
            }
            LogUtil.info(TAG_IMPL, "Create local stream");
            // The codec chosen through callExperimentalAPI's codec_name overwrites the codec in
            // both the main and the small-stream parameters, so both layers are built with one
            // codec.
            VideoEncParams.VideoCodec codec = streamParams.codec = videoCodec;
            if (pendingVideoConfig != null) {
                pendingVideoConfig.codec = codec;
            }
            LorrazoStream lorrazoStream = LorrazoStream.create(
                    buildStreamConfig(userId = UUID.randomUUID().toString(), audioConfig, streamParams, pendingVideoConfig));
            // The stream is wired to the shared observer, the capture source with its capture mode
            // ordinal, the preview sizes, the frame hook and the stored watermark before any
            // publish, which happens later in muteLocalStream or the rebuild paths.
            lorrazoStream.x(streamObserver);
            lorrazoStream.K(videoCapture, streamParams.captureMode.ordinal());
            lorrazoStream.G(previewSizes);
            lorrazoStream.I(frameProcessor);
            lorrazoStream.N(watermarkBitmap, watermarkPosition);

            RtcTypes.AudioQuality quality = audioQuality;
            // Music quality turns off noise suppression and the high-pass filter in audioConfig
            // itself; the config above was already built, so the change reaches the next
            // buildStreamConfig call and stays for every later stream.
            if (quality == RtcTypes.AudioQuality.BRTCAudioQualityMusic) {
                audioConfig.noiseSuppression = false;
                audioConfig.highpassFilter = false;
            }
            lorrazoStream.R(quality.getValue());

            localStreamHolder.setStream(lorrazoStream);
            // Reapplies the stored encoder rotation to the new stream; setVideoEncoderRotation
            // returns early while the g-sensor mode is enabled, leaving rotation to
            // applyVideoRotation.
            setVideoEncoderRotation(videoRotation);
            audioLevels.put(idProvider.getIntValue(), new AudioLevelMeter.LevelState());
            // Local audio sink: besides updating the local level it is the only place that emits
            // onUserVolumes, so room volume reports need a local stream and hasBitrateLimit on.
            lorrazoStream.d(new AudioSink() {
                @Override
                public void a(ByteBuffer audioData, int bitsPerSample, int sampleRate, int channels, int frames) {
                    if (!hasBitrateLimit) {
                        return;
                    }
                    ((Buffer) audioData).rewind();
                    audioData.order(ByteOrder.LITTLE_ENDIAN);
                    AudioLevelMeter.LevelState state = AudioLevelMeter.computeLevel(audioData.asShortBuffer(), 1,
                            audioLevels.get(idProvider.getIntValue()));
                    // timeSlot is a tenth of bitrateLimit: setLogLevel(300) gives 30, and a value
                    // from 1 to 99 is raised to 100 there, giving 10.
                    state.timeSlot = bitrateLimit / 10;
                    // When the state's idle field is 0, every user's level is collected, the local
                    // entry being the value stored by the previous callback since the new state is
                    // put after the loop; with levels 30 and 55 the event lists both with a max of
                    // 55.
                    if (state.idle == 0) {
                        int max = 0;
                        ArrayList<RtcTypes.KeyValuePair> list = new ArrayList<>();
                        for (Map.Entry<Integer, AudioLevelMeter.LevelState> kv : audioLevels.entrySet()) {
                            if (max < kv.getValue().level) {
                                max = kv.getValue().level;
                            }
                            list.add(new RtcTypes.KeyValuePair("" + kv.getKey(), kv.getValue().level));
                        }
                        eventListener.onUserVolumes(list, max);
                    }
                    audioLevels.put(idProvider.getIntValue(), state);
                }
            });
        }
        return true;
    }

    /**
     * Returns the screen capturer while screen sharing, which is null until screenHandler has
     * built one; otherwise reuses the open camera or opens one, creating the enumerator first when
     * it was cleared. Null means no source, and createLocalStream then fails.
     */
    private VideoCapturer getCaptureSource() {
        VideoCapturer capture;
        if (screenCapture.f()) {
            capture = screenVideoCapture;
        } else {
            if (camera == null) {
                if (cameraEnumerator == null) {
                    initCameraApi();
                }
                if ((camera = openCamera(cameraEnumerator)) == null) {
                    return null;
                }
            }
            capture = camera;
        }
        return capture;
    }

    /**
     * Rebuilds previewSizes from supportedSizes in their current order, ascending area after
     * sortSizesByArea, and logs each size with its frame rate range; the returned list is the
     * field itself.
     */
    private List<CaptureFormat> collectPreviewSizes() {
        previewSizes.clear();
        if (supportedSizes != null && supportedSizes.size() > 0) {
            for (int idx = 0; idx < supportedSizes.size(); ++idx) {
                CaptureFormat size = new CaptureFormat(supportedSizes.get(idx).width, supportedSizes.get(idx).height);
                LogUtil.info(TAG_IMPL, "Camera size: [" + size.width + "x" + size.height + ", fps range: ["
                        + supportedSizes.get(idx).frameRate.min + "~" + supportedSizes.get(idx).frameRate.max + "]");
                previewSizes.add(size);
            }
        }
        return previewSizes;
    }

    /**
     * Converts DeviceUtil.getRotation's code to degrees: 1 gives 90, 2 gives 180, 4 gives 270, and
     * every other value, 3 included, gives 0. applyVideoRotation compares these degrees against 0
     * and 90.
     */
    private int getDisplayRotation() {
        int rotation = DeviceUtil.getRotation(context);
        switch (rotation) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 4:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * To be called to get the target stream object with a given id.
     */
    private StreamHolder getStreamInfo(int uid) {
        // The local id is checked first, so it always resolves to localStreamHolder, which may be
        // null, even if remoteStreams has an entry under the same key; when idProvider is null
        // every lookup goes to remoteStreams.
        RtcTypes.UserId user = idProvider;
        if (user != null && uid == user.getIntValue()) {
            return localStreamHolder;
        }
        synchronized (streamLock) {
            return remoteStreams.get(uid);
        }
    }

    /**
     * Runs once from create, after the constructor's callExperimentalAPI, so the JSON's log level,
     * native log switch and field trials are already in place; the static LorrazoClient settings
     * below are applied before initialize and create, and screen capture is set up last.
     */
    private void initEngine() {
        if (logLevel == null) {
            logLevel = RtcTypes.LogLevel.BRTCLogLevelVerbose;
        }
        orientationTracker = new OrientationTracker(context, this);
        // Field trials are registered here, before the native client is created below. Trials from
        // callExperimentalAPI, which the constructor already ran, were registered even earlier.
        LorrazoClient.addFieldTrial(FLEXFEC_TRIAL);
        LorrazoClient.addFieldTrial(FLEXFEC_ADVERTISED_TRIAL);
        LorrazoClient.addFieldTrial(NACK_DELAY_TRIAL);
        // The sink is installed only if callExperimentalAPI left nativeLogEnabled true; since that
        // JSON ran earlier, later calls can no longer add or remove the sink, though the sink
        // reads logLevel on every line.
        if (nativeLogEnabled) {
            LorrazoClient.setLogSink(new LogSink() {
                @Override
                public void onLog(String message, Logging.b_2 severity, String tag) {
                    // Verbose vld_client lines carrying UploadReportStats go straight to the
                    // Android log under the stats tag when verboseNativeLog is set, skipping both
                    // the level filter and the prefix list.
                    if (verboseNativeLog && severity == Logging.b_2.LS_VERBOSE && tag.startsWith("vld_client")
                            && message.contains("UploadReportStats")) {
                        Log.v(TAG_STATS, "[" + tag + "]" + message);
                        return;
                    }
                    // Other lines pass only if EngineLogLevels allows the severity at logLevel and
                    // the tag starts with none of ignoredLogPrefixes; each severity goes to the
                    // LogUtil method of the same level, and unknown severities are dropped.
                    if (EngineLogLevels.shouldLog(logLevel, severity)) {
                        for (String prefix : ignoredLogPrefixes) {
                            if (tag.startsWith(prefix)) {
                                return;
                            }
                        }
                        switch (severity) {
                            case LS_VERBOSE:
                                LogUtil.verbose(TAG_NATIVE, "[" + tag + "]" + message);
                                break;
                            case LS_INFO:
                                LogUtil.info(TAG_NATIVE, "[" + tag + "]" + message);
                                break;
                            case LS_WARNING:
                                LogUtil.warn(TAG_NATIVE, "[" + tag + "]" + message);
                                break;
                            case LS_ERROR:
                                LogUtil.error(TAG_NATIVE, "[" + tag + "]" + message);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, Logging.b_2.LS_VERBOSE);
        }
        // Default Opus redundancy of 10; joinRoom replaces it when the engine config's scaleRatio
        // is non-zero.
        LorrazoClient.addOpusEncodeRedundancy(10.0F);
        LorrazoClient.addDegradationPreference(LorrazoClient.DegradationPreference.BALANCED);
        LorrazoClient.initialize(context);

        // Create native client
        (client = LorrazoClient.create(appId, clientObserver)).a(new LorrazoDevice(context));
        client.a0(true, roomMode * 1000, 1);

        // A fresh remote map replaces the one made at field initialization; joinRoom later clears
        // it and destroy sets it to null.
        remoteStreams = new ConcurrentHashMap<>();
        audioManager = new AudioController(context);
        initScreenCapture();
    }

    /**
     * Creates the screen capture helper and its own HandlerThread only once; later calls just
     * register the same handler with screenCapture again through l().
     */
    private void initScreenCapture() {
        if (screenCapture == null) {
            screenCapture = new BRTCScreenCapture(context);
            (screenSetupThread = new HandlerThread("screen_setup_thread", 5)).start();
            screenHandler = new Handler(screenSetupThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Message 3 calls screenCapture.e(); messages 2 and 4 rebuild the local stream
                    // for whichever source screenCapture.f() now selects; any other message is
                    // ignored. For example what = 2 fails the first test and falls through to the
                    // rebuild.
                    int what = msg.what;
                    if (what != 2) {
                        if (what == 3) {
                            screenCapture.e();
                            return;
                        }
                        if (what != 4) {
                            return;
                        }
                    }
                    // Nothing happens when no local stream exists, and in that case
                    // screenVideoCapture is not updated either. For the screen source arg1, arg2
                    // and the Intent in obj are handed to h().
                    if (localStreamHolder != null && localStreamHolder.getStream() != null) {
                        if (screenCapture.f()) {
                            screenVideoCapture = screenCapture.h(msg.arg1, msg.arg2, (Intent) msg.obj);
                        } else {
                            screenVideoCapture = null;
                        }
                        LogUtil.debug(TAG_IMPL, "isScreen: " + screenCapture.f());
                        // The old stream is released with its capture stopped, then a new one is
                        // created from getCaptureSource and published with client.j and w().
                        releaseLocalStream(true);
                        if (createLocalStream(getCaptureSource())) {
                            client.j(localStreamHolder.getStream());
                            localStreamHolder.getStream().w();
                        } else {
                            LogUtil.error(TAG_IMPL, "Failed to create local video stream");
                        }
                    }
                }
            };
        }
        screenCapture.l(screenHandler);
    }

    /**
     * Runs on the worker thread: tears down the local stream including capture, detaches every
     * remote view and drops each remote stream from the client, yet leaves the remote holders in
     * remoteStreams until the next joinRoom clears them. The reason goes to onError: 0 from the
     * public leaveRoom, 1 on eviction.
     */
    private void leaveRoom(final int reason) {
        LogUtil.info(TAG_IMPL, "leaveRoom, reason:" + reason);
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (localStreamHolder != null) {
                    localStreamHolder.setRenderView(null, null);
                    releaseLocalStream(true);
                    localStreamHolder = null;
                }
                if (remoteStreams != null) {
                    for (Map.Entry<Integer, StreamHolder> kv : remoteStreams.entrySet()) {
                        LorrazoStream stream = kv.getValue().getStream();
                        kv.getValue().setRenderView(null, null);
                        if (stream != null) {
                            try {
                                // Each remote stream's IllegalStateException is caught inside the
                                // loop, so one failing stream does not keep the others from being
                                // dropped.
                                stream.U();
                                stream.Z();
                                client.F(stream);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // roomJoined turns false before client.B(), so the stream observer callbacks that
                // check it ignore anything arriving from here on.
                roomJoined = false;
                client.B();
                eventListener.onError(reason);
            }
        });
    }

    /**
     * To set audio/video mute status of local stream.
     */
    private void muteLocalStream(StreamStateHolder holder, boolean audio, boolean flag) {
        // Stores the flag, then recomputes live as audio unmuted or video unmuted. Native work
        // happens only when live flips: from both muted, unmuting audio flips live to true and
        // publishes; muting it again while video stays muted flips it back and unpublishes.
        // Toggling video while audio stays unmuted changes nothing here.
        if (audio) {
            holder.setAudioMuted(flag);
        } else {
            holder.setVideoMuted(flag);
        }
        boolean living = holder.isLive();
        holder.setLive(!holder.isAudioMuted() || !holder.isVideoMuted());
        LogUtil.info(TAG_IMPL, "muteLocalBRtcStreamAV, set " + (audio ? "audio" : "video") + " mute state to " + flag);
        if (living != holder.isLive()) {
            LogUtil.info(TAG_IMPL, "Stream living state change from " + living + " to " + holder.isLive());
            try {
                if (localStreamHolder == null) {
                    Log.e(TAG_IMPL, "Failed to set local stream mute state because base stream object is null.");
                    return;
                }
                // Makes sure a stream exists before the publish branch uses it; when one exists
                // this call does nothing.
                createLocalStream(getCaptureSource());
                LorrazoStream lorrazoStream = localStreamHolder.getStream();
                if (lorrazoStream == null) {
                    Log.e(TAG_IMPL, "Failed to set local stream mute state because base lorrazo stream object is null.");
                    return;
                }
                // Unpublishing also releases the stream and its capture and clears the subscribed
                // flag, so the next publish builds a new stream and the Connected callback can set
                // subscribed again.
                if (living) {
                    LogUtil.info(TAG_IMPL, "Unpublish stream");
                    lorrazoStream.U();
                    releaseLocalStream(true);
                    localStreamHolder.setSubscribed(false);
                } else {
                    // Publishing attaches the stream to the client, then applies the stored
                    // encoding mirror mode, so a mode chosen through callExperimentalAPI before
                    // the stream existed takes effect.
                    LogUtil.info(TAG_IMPL, "Publish stream");
                    client.j(lorrazoStream);
                    lorrazoStream.w();
                    lorrazoStream.L(mirrorMode);
                    lorrazoStream.S();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the mute in the holder's state first, so onTrackChanged passes it again when tracks
     * change, then passes !flag to the stream's g(), the same call onTrackChanged makes with the
     * stored state.
     */
    private void setRemoteAudioMute(StreamHolder holder, boolean flag) {
        updateStreamState(holder, null, null, null, flag);
        LorrazoStream lorrazoStream = holder.getStream();
        if (lorrazoStream != null) {
            try {
                LogUtil.info(TAG_IMPL, lorrazoStream.p() + " enableAudio:" + !flag);
                lorrazoStream.g(!flag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Video counterpart of setRemoteAudioMute: the state is stored first, then !flag goes to the
     * stream's h().
     */
    private void setRemoteVideoMute(StreamHolder holder, boolean flag) {
        updateStreamState(holder, null, null, flag, null);
        LorrazoStream lorrazoStream = holder.getStream();
        if (lorrazoStream != null) {
            try {
                lorrazoStream.h(!flag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Release local stream object.
     */
    private boolean releaseLocalStream(boolean capture) {
        // With capture true Y() is called before y(), then the client drops the stream through F;
        // the rebuild, leave, unpublish and encoder-change paths pass true and the room-error path
        // false. It returns true once a stream was found, even if an IllegalStateException was
        // caught.
        if (localStreamHolder != null && localStreamHolder.getStream() != null) {
            LorrazoStream stream = localStreamHolder.getStream();
            if (capture) {
                stream.Y();
            }
            try {
                stream.y();
                if (client != null) {
                    client.F(stream);
                }
                localStreamHolder.setStream(null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return true;
        }
        Log.e(TAG_IMPL, "Failed to release local stream because base stream object is null.");
        return false;
    }

    /**
     * Keeps the first of any two formats with the same dimensions, treating a rotated pair as the
     * same: from 640x480, 1280x720, 480x640 the last one is removed. After each removal the scan
     * starts over, so indices shifted by remove cannot hide a duplicate.
     */
    private void removeDuplicateSizes() {
        for (int i = 0; i < supportedSizes.size(); i++) {
            for (int j = i + 1; j < supportedSizes.size(); j++) {
                if ((supportedSizes.get(i).width == supportedSizes.get(j).width
                        && supportedSizes.get(i).height == supportedSizes.get(j).height)
                        || (supportedSizes.get(i).width == supportedSizes.get(j).height
                        && supportedSizes.get(i).height == supportedSizes.get(j).width)) {
                    supportedSizes.remove(j);
                    // Remove recursively
                    removeDuplicateSizes();
                }
            }
        }
    }

    private void reportErrorCode(int code) {
        reportError(code, "");
    }

    /**
     * Every engine error leaves as onCustomEvent with the numeric code, the description and a null
     * third argument; errors raised before setEventListener are dropped.
     */
    private void reportError(int errorCode, String desc) {
        MainThreadEventProxy proxy = eventListener;
        if (proxy != null) {
            proxy.onCustomEvent(errorCode, desc, null);
        }
    }

    /**
     * Halves both sides, then rotates a quarter turn: a 200x100 bitmap becomes 100x50 and then
     * 50x100. setWatermark positions the result using its rotated width.
     */
    private Bitmap scaleAndRotate(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.5F, 0.5F);
        matrix.postRotate(90.0F);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Orientation changes reach applyVideoRotation only while the g-sensor mode is enabled; in the
     * disabled mode the rotation set by setVideoEncoderRotation stays in force.
     */
    private void updateGSensorRotation(int orientation) {
        if (gSensorMode != RtcTypes.GSensorMode.BRTC_GSENSOR_MODE_DISABLE) {
            applyVideoRotation(orientation);
        }
    }

    /**
     * Associate video filter with the view.
     */
    private void attachCanvasFilter(RenderView canvas) {
        // The cast needs a RenderViewProxy; setRemoteView and setLocalView check that before
        // posting here. The filter takes the proxy's fill mode and rotation as they are at this
        // moment.
        if (canvas == null) {
            return;
        }
        RenderViewProxy proxy = (RenderViewProxy) canvas;
        VideoSinkAdapterHolder filter = new VideoSinkAdapterHolder(proxy.getFillMode());
        filter.setRotation(proxy.getRotation());
        proxy.setFilter(filter);
    }

    // Sort capture formats by ascending area.
    private void sortSizesByArea() {
        // Compares each position with every later one and swaps when the earlier area is larger,
        // e.g. 1280x720 (921600) moves behind 640x480 (307200); formats of equal area are never
        // swapped with each other.
        for (int i = 0; i < supportedSizes.size(); i++) {
            for (int j = i + 1; j < supportedSizes.size(); j++) {
                if (supportedSizes.get(i).width * supportedSizes.get(i).height
                        > supportedSizes.get(j).width * supportedSizes.get(j).height) {
                    CameraFormats.CameraFormat tmp = supportedSizes.get(i);
                    supportedSizes.set(i, supportedSizes.get(j));
                    supportedSizes.set(j, tmp);
                }
            }
        }
    }

    /**
     * Called from N() after the holder got its stream: registers the shared stream observer, then
     * calls V() and S(); an IllegalStateException there is only printed and the stream type is
     * still set. Any videoStreamType other than Big, null included, selects SUB.
     */
    private void configureSubscription(StreamHolder holder) {
        LorrazoStream lorrazoStream = holder.getStream();
        if (lorrazoStream == null) {
            return;
        }
        try {
            lorrazoStream.x(streamObserver);
            lorrazoStream.V();
            lorrazoStream.S();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (lorrazoStream.j() != null) {
            if (videoStreamType == RtcTypes.StreamType.BRTCVideoStreamTypeBig) {
                lorrazoStream.j().setVideoStreamType(LorrazoStreamConfig.VideoStreamType.BIG);
            } else {
                lorrazoStream.j().setVideoStreamType(LorrazoStreamConfig.VideoStreamType.SUB);
            }
        }
    }

    /**
     * Removes any queued run first, so the call from joinRoom and the loop's own reposts never
     * leave two pending runs.
     */
    private void flushStatsReport() {
        workerHandler.removeCallbacks(statsRunnable);

        // Copy under lock, then hand the copy to the main thread.
        final NetworkStats clone = new NetworkStats();
        // Scalars are copied but kept, so rtt, loss and byte counts repeat in later reports until
        // processStreamStats replaces them; the lists are copied and then cleared, so each
        // per-stream entry appears in exactly one report.
        synchronized (audioLock) {
            clone.timestamp = TimeUtil.now();
            NetworkStats stats = statsReport;
            clone.rtt = stats.rtt;
            clone.upLoss = stats.upLoss;
            clone.downLoss = stats.downLoss;
            clone.sendBytes = stats.sendBytes;
            clone.receiveBytes = stats.receiveBytes;
            clone.localStats = new ArrayList<>();
            clone.remoteStats = new ArrayList<>();
            clone.localStats.addAll(statsReport.localStats);
            clone.remoteStats.addAll(statsReport.remoteStats);
            statsReport.remoteStats.clear();
            statsReport.localStats.clear();
        }
        Handler handler = mainHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onNetworkStats(clone);
                    }
                }
            });
        }

        // Reschedules on a fixed grid: the first run stamps lastStatsTime with now; with
        // lastStatsTime 10000 and now 10350 the delay is 1650 and lastStatsTime becomes 12000. A
        // late run, say now 16100 with lastStatsTime 14000, gets delay -100, clamped to 0, and one
        // immediate run puts it back on the grid.
        if (workerHandler != null) {
            if (lastStatsTime == 0L) {
                lastStatsTime = System.currentTimeMillis();
            }
            long delay = lastStatsTime + STATS_INTERVAL_MS - System.currentTimeMillis();
            workerHandler.postDelayed(statsRunnable, delay > 0L ? delay : 0L);
            lastStatsTime += STATS_INTERVAL_MS;
        }
    }

    /**
     * Only for a camera capturer with known preview sizes. The size picked by
     * CameraFormats.findBestFormat overwrites localVideoConfig.resolution in place, so the
     * caller's VideoEncParams object keeps the snapped size and later matches start from it.
     */
    private void matchPreviewSize(VideoCapturer vc) {
        if (vc instanceof CameraCapturer && previewSizes.size() > 0) {
            VideoEncParams config = localVideoConfig;
            if (config != null) {
                VideoEncParams.Resolution targetSize = config.resolution;
                if (targetSize != null) {
                    CaptureFormat picked = CameraFormats.findBestFormat(previewSizes, targetSize.width, targetSize.height);
                    VideoEncParams.Resolution resolution = localVideoConfig.resolution;
                    resolution.width = picked.width;
                    resolution.height = picked.height;
                }
            }
        }
    }

    /**
     * Mirror mode to canvas flags (horizontal, vertical): null or 0 gives (false, false), 1 gives
     * (true, false), 2 gives (false, true), 3 gives (true, true), and any other mode (false,
     * false). Without a canvas nothing is applied, and while screen sharing without one it returns
     * at once.
     */
    private void updateCanvasMirror() {
        if (localCanvas == null) {
            if (screenCapture != null && screenCapture.f()) {
                return;
            }
        }
        VideoFrameSink config = mirrorConfig;
        boolean horizontalMirror = false;
        boolean verticalMirror = true;
        if (config != null && config.getMode() != 0) {
            if (mirrorConfig.getMode() == 1) {
                horizontalMirror = true;
                verticalMirror = false;
            } else if (mirrorConfig.getMode() != 2) {
                if (mirrorConfig.getMode() == 3) {
                    horizontalMirror = true;
                } else {
                    verticalMirror = false;
                }
            }
        } else {
            verticalMirror = false;
        }
        RenderView canvas = localCanvas;
        if (canvas != null) {
            canvas.setMirror(horizontalMirror, verticalMirror);
        }
    }

    /**
     * Each null argument leaves that part of the state unchanged, so callers pass only the fields
     * they mean to change.
     */
    private void updateStreamState(StreamHolder holder, Boolean videoTrack, Boolean audioTrack,
                                   Boolean videoMuted, Boolean audioMuted) {
        if (holder == null) {
            LogUtil.warn(TAG_IMPL, "Try to update stream state but stream object is null");
            return;
        }
        StreamStateHolder h = holder.getStateHolder();
        if (videoTrack != null) {
            h.setVideoTrackEnabled(videoTrack);
        }
        if (audioTrack != null) {
            h.setAudioTrackEnabled(audioTrack);
        }
        if (videoMuted != null) {
            h.setVideoMuted(videoMuted);
        }
        if (audioMuted != null) {
            h.setAudioMuted(audioMuted);
        }
    }

    /**
     * Runs on the worker thread; an unknown id is ignored, and the local id reaches
     * localStreamHolder through getStreamInfo.
     */
    @Override
    public void setUserVolume(final String uid, final int volume) {
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                StreamHolder holder = getStreamInfo(parseIntOrDefault(uid));
                if (holder == null) {
                    return;
                }
                holder.setVolume(volume);
            }
        });
    }

    /**
     * Returns the local stream's l() value, or 0 when there is no local holder or stream.
     */
    @Override
    public int getStatus() {
        StreamHolder holder = localStreamHolder;
        if (holder == null) {
            return 0;
        }
        LorrazoStream lorrazoStream = holder.getStream();
        if (lorrazoStream != null) {
            return lorrazoStream.l();
        }
        return 0;
    }

    /**
     * Unmuting is refused with error -1314 when isSessionReady is false. After muteLocalStream may
     * have published or unpublished, the remaining stream, if any, gets h(!mute), and
     * onLocalAudioVolume with the local id fires only once the Connected callback has marked the
     * local holder subscribed.
     */
    @Override
    public void muteLocalVideo(final boolean mute) {
        LogUtil.info(TAG_IMPL, "muteLocalVideo: " + mute);
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!mute && !isSessionReady()) {
                    reportErrorCode(-1314);
                    return;
                }
                if (localStreamHolder == null) {
                    return;
                }
                StreamStateHolder holder = localStreamHolder.getStateHolder();
                if (holder == null) {
                    return;
                }
                muteLocalStream(holder, false, mute);
                LorrazoStream lorrazoStream = localStreamHolder.getStream();
                if (lorrazoStream != null) {
                    try {
                        lorrazoStream.h(!mute);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                if (localStreamHolder.isSubscribed()) {
                    eventListener.onLocalAudioVolume(idProvider.getIntValue());
                }
                localVideoMuted = mute;
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike most setters: stores the token, which L() later passes
     * to client.C on connect failure, and hands it to client.D at once.
     */
    @Override
    public void setCameraId(@NonNull String token) {
        this.token = token;
        client.D(token);
    }

    /**
     * Only stores the quality; it takes effect when createLocalStream next builds a stream, where
     * music quality also turns off noise suppression and the high-pass filter.
     */
    @Override
    public void startLocalAudio(RtcTypes.AudioQuality quality) {
        LogUtil.info(TAG_IMPL, "startLocalAudio: " + quality);
        audioQuality = quality;
    }

    /**
     * Wraps the listener together with mainHandler in a MainThreadEventProxy, which every event
     * path in this class uses; the screen capture helper receives the same proxy when it exists.
     */
    @Override
    public void setEventListener(RtcListener listener) {
        MainThreadEventProxy proxy = eventListener = new MainThreadEventProxy(mainHandler, listener);
        BRTCScreenCapture capture = screenCapture;
        if (capture != null) {
            capture.k(proxy);
        }
    }

    /**
     * Ignored while screen sharing; the mode decides whether orientation buckets drive
     * applyVideoRotation or the value from setVideoEncoderRotation is used.
     */
    @Override
    public void setGSensorMode(RtcTypes.GSensorMode mode) {
        if (screenCapture.f()) {
            LogUtil.warn(TAG_IMPL, "setGSensorMode : curr is screen");
            return;
        }
        gSensorMode = mode;
    }

    /**
     * Only logs; no stream or capture state changes here.
     */
    @Override
    public void stopLocalAudio() {
        LogUtil.info(TAG_IMPL, "stopLocalAudio");
    }

    /**
     * Posts to the worker and applies the fill mode to the local holder, remembering it in
     * localFillMode only when a holder exists.
     */
    @Override
    public void setNetworkListener(final RtcTypes.FillMode mode) {
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (localStreamHolder != null) {
                    localStreamHolder.setFillMode(mode);
                    localFillMode = mode;
                }
            }
        });
    }

    /**
     * Read by buildStreamConfig when the next local stream is built; streams that already exist
     * keep their degradation preference.
     */
    @Override
    public void setNetworkQosParam(RtcTypes.QosControlParams param) {
        qosPreference = param.qosPreference;
    }

    /**
     * Stores the hook frameProcessor calls for each local frame; the two int arguments are unused,
     * and the result is 0 for a non-null callback and -1 otherwise.
     */
    @Override
    public int startVideoCapture(int arg0, int arg1, RtcListener.FrameCallback callback) {
        videoCaptureCallback = callback;
        return callback != null ? 0 : -1;
    }

    /**
     * Sets the directory LogUtil writes its log files to.
     */
    @Override
    public void setFilterName(String path) {
        LogUtil.setLogDirPath(path);
    }

    /**
     * While muteAllRemoteVideoStreams is on, the applied state is forced to muted whatever mute
     * says, but the request is still recorded so remoteVideoMuteRequests holds what the caller
     * asked for. remoteVideoMuteStates is written only when it differs from that request.
     */
    @Override
    public void muteRemoteVideoStream(String userId, final boolean mute) {
        final int viewerId = parseIntOrDefault(userId);
        LogUtil.info(TAG_IMPL, "muteRemoteVideoStream, uid:" + viewerId + ", mute:" + mute);
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                StreamHolder holder = getStreamInfo(viewerId);
                if (holder == null) {
                    LogUtil.warn(TAG_IMPL, "Not found stream info by id(" + viewerId + "), cannot set video mute state");
                    return;
                }
                boolean hide = videoAllMuted ? true : mute;
                setRemoteVideoMute(holder, hide);
                if (remoteAudioMuteRequests.containsKey(viewerId)) {
                    remoteAudioMuteRequests.get(viewerId).booleanValue();
                }
                remoteVideoMuteRequests.put(viewerId, mute);
                if (remoteVideoMuteStates.containsKey(viewerId) && remoteVideoMuteRequests.containsKey(viewerId)
                        && remoteVideoMuteStates.get(viewerId).equals(remoteVideoMuteRequests.get(viewerId))) {
                    return;
                }
                remoteVideoMuteStates.put(viewerId, mute);
            }
        });
    }

    /**
     * Returns the AudioController volume level for the current speakerphone route.
     */
    @Override
    public int getNetworkQuality() {
        return audioManager.getVolumeLevel(speakerphoneOn);
    }

    /**
     * Ignored entirely, not even stored, while the g-sensor mode is enabled. Otherwise the
     * rotation is kept for createLocalStream to reapply and mapped onto the current stream; any
     * value other than 90, 180 or 270 maps to 0.
     */
    @Override
    public void setVideoEncoderRotation(RtcTypes.VideoRotation rotation) {
        if (gSensorMode != RtcTypes.GSensorMode.BRTC_GSENSOR_MODE_DISABLE) {
            return;
        }
        videoRotation = rotation;
        StreamHolder holder = localStreamHolder;
        if (holder != null) {
            LorrazoStream lorrazoStream = holder.getStream();
            if (lorrazoStream != null) {
                LorrazoStream.b_2 rot = LorrazoStream.b_2.KVideoRotation_0;
                if (rotation == RtcTypes.VideoRotation.BRTCVideoRotation_90) {
                    rot = LorrazoStream.b_2.KVideoRotation_90;
                } else if (rotation == RtcTypes.VideoRotation.BRTCVideoRotation_180) {
                    rot = LorrazoStream.b_2.KVideoRotation_180;
                } else if (rotation == RtcTypes.VideoRotation.BRTCVideoRotation_270) {
                    rot = LorrazoStream.b_2.KVideoRotation_270;
                }
                lorrazoStream.M(rot);
            }
        }
    }

    /**
     * Returns 0 without an open camera, otherwise the capturer's result.
     */
    public int enableCameraAutoFocus(boolean enable) {
        CameraCapturer capturer = camera;
        return capturer == null ? 0 : capturer.enableAutoFocus(enable);
    }

    /**
     * Every top-level value must be a JSON object: getJSONObject throws otherwise, and because the
     * JSONException is caught outside the loop, all keys after the failing one are skipped. Key
     * names are matched ignoring case.
     */
    @Override
    public void callExperimentalAPI(String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject value = obj.getJSONObject(key);
                LogUtil.info(TAG_IMPL, "extParams, (" + key + ")=(" + value.toString() + ")");
                // Audio extra params
                if (key.compareToIgnoreCase("brtc.audio.config") == 0) {
                    // Audio settings land in audioConfig, read by buildStreamConfig for streams
                    // built later; the three builtIn flags go to LorrazoClient statics instead.
                    if (audioConfig == null) {
                        audioConfig = new GlobalConfig();
                    }
                    if (value instanceof JSONObject) {
                        if (value.has("aec")) {
                            audioConfig.echoCancellation = value.getBoolean("aec");
                        }
                        if (value.has("ns")) {
                            audioConfig.noiseSuppression = value.getBoolean("ns");
                        }
                        if (value.has("agc")) {
                            audioConfig.autoGainControl = value.getBoolean("agc");
                        }
                        if (value.has("highpass_filter")) {
                            audioConfig.highpassFilter = value.getBoolean("highpass_filter");
                        }
                        if (value.has("daaec")) {
                            audioConfig.delayAgnosticAec = value.getBoolean("daaec");
                        }
                        if (value.has("builtInaec")) {
                            LorrazoClient.setBuiltInAecEnabled(value.getBoolean("builtInaec"));
                        }
                        if (value.has("builtInns")) {
                            LorrazoClient.setBuiltInNsEnabled(value.getBoolean("builtInns"));
                        }
                        if (value.has("builtInagc")) {
                            LorrazoClient.setBuiltInAgcEnabled(value.getBoolean("builtInagc"));
                        }
                        if (value.has("aec_dump_enable")) {
                            audioConfig.aecDumpEnabled = value.getBoolean("aec_dump_enable");
                        }
                        // Each entry is compared with Build.MANUFACTURER immediately followed by
                        // Build.MODEL, with no separator; a match turns the built-in AEC on even
                        // if builtInaec said false, because that key is handled first.
                        if (value.has("android_builtinaec_whitelist")) {
                            JSONArray arr = value.getJSONArray("android_builtinaec_whitelist");
                            if (arr != null && arr instanceof JSONArray) {
                                for (int idx = 0; idx < arr.length(); ++idx) {
                                    String model = arr.getString(idx);
                                    if (model != null && model.equals(Build.MANUFACTURER + Build.MODEL)) {
                                        LorrazoClient.setBuiltInAecEnabled(true);
                                        break;
                                    }
                                }
                            }
                        }
                        // A matching model forces delayAgnosticAec off after the daaec key was
                        // applied, so the blacklist wins over the daaec setting.
                        if (value.has("android_daaec_blacklist")) {
                            JSONArray arr = value.getJSONArray("android_daaec_blacklist");
                            if (arr != null && arr instanceof JSONArray) {
                                for (int idx = 0; idx < arr.length(); ++idx) {
                                    String model = arr.getString(idx);
                                    if (model != null && model.equals(Build.MANUFACTURER + Build.MODEL)) {
                                        audioConfig.delayAgnosticAec = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    LogUtil.info(TAG_IMPL, "Set extra audio params, current config: " + audioConfig.toString());
                }

                // Video extra params
                if (key.compareToIgnoreCase("brtc.video.params") == 0 && value instanceof JSONObject) {
                    // Goes through setStreamCallback, which keeps the value only while a local
                    // canvas exists, so a value given during construction is dropped.
                    if (value.has("local_mirror")) {
                        int localMirrorConfig = value.getInt("local_mirror");
                        setStreamCallback(new VideoFrameSink(localMirrorConfig));
                    }
                    // Values 0 to 3 select the encoding mirror; any other value keeps the current
                    // mode but still reapplies it to a live local stream.
                    if (value.has("enc_mirror")) {
                        int encodeMirrorConfig = value.getInt("enc_mirror");
                        if (encodeMirrorConfig == 0) {
                            mirrorMode = LorrazoStream.a_2.NO_MIRROR;
                        } else if (encodeMirrorConfig == 1) {
                            mirrorMode = LorrazoStream.a_2.HORIZON_MIRROR;
                        } else if (encodeMirrorConfig == 2) {
                            mirrorMode = LorrazoStream.a_2.VERTICAL_MIRROR;
                        } else if (encodeMirrorConfig == 3) {
                            mirrorMode = LorrazoStream.a_2.HORIZON_VERTICAL_MIRROR;
                        }
                        StreamHolder holder = localStreamHolder;
                        if (holder != null) {
                            LorrazoStream lorrazoStream = holder.getStream();
                            if (lorrazoStream != null) {
                                lorrazoStream.L(mirrorMode);
                            }
                        }
                    }
                    // 0 selects H264 and 1 VP8, other values are ignored; createLocalStream copies
                    // the choice into the stream parameters of each new stream.
                    if (value.has("codec_name")) {
                        int codec = value.getInt("codec_name");
                        if (codec == 0) {
                            videoCodec = VideoEncParams.VideoCodec.H264;
                        } else if (codec == 1) {
                            videoCodec = VideoEncParams.VideoCodec.VP8;
                        }
                    }
                    // Model names are appended to CodecBlacklist without duplicates and are never
                    // removed here.
                    if (value.has("android_hardware_encode_blacklist")) {
                        JSONArray arr = value.getJSONArray("android_hardware_encode_blacklist");
                        if (arr != null && arr instanceof JSONArray) {
                            for (int idx = 0; idx < arr.length(); ++idx) {
                                String model = arr.getString(idx);
                                if (!CodecBlacklist.blacklist.contains(model)) {
                                    CodecBlacklist.blacklist.add(model);
                                }
                            }
                        }
                    }
                }

                // Field trial params
                if (key.compareToIgnoreCase("brtc.field.trials") == 0 && value instanceof JSONObject) {
                    // Each entry becomes one trial string made of its name followed directly by
                    // its value, so a key "WebRTC-SendNackDelayMs/" with value "10/" adds the same
                    // string as NACK_DELAY_TRIAL. Added during construction, these come before the
                    // defaults initEngine registers.
                    Iterator<String> iter = value.keys();
                    while (iter.hasNext()) {
                        String p = iter.next();
                        if (value.has(p)) {
                            String v = value.getString(p);
                            LogUtil.info(TAG_IMPL, "Add field trial: " + p + ", value:" + v);
                            LorrazoClient.addFieldTrial(p + v);
                        }
                    }
                }

                // Global config
                if (key.compareToIgnoreCase("brtc.global.config") == 0 && value instanceof JSONObject) {
                    // enable and level change nativeLogEnabled and logLevel, which decide whether
                    // initEngine installs the native log sink and which lines it forwards.
                    if (value.has("native_log")) {
                        JSONObject logParams = value.getJSONObject("native_log");
                        if (logParams != null && logParams instanceof JSONObject) {
                            Iterator<String> iter = logParams.keys();
                            while (iter.hasNext()) {
                                String p = iter.next();
                                if (p.compareToIgnoreCase("enable") == 0) {
                                    nativeLogEnabled = logParams.getBoolean(p);
                                } else if (p.compareToIgnoreCase("level") == 0) {
                                    logLevel = LogLevelMapper.fromInt(logParams.getInt(p));
                                }
                            }
                        }
                    }
                    // Each array element needs both Codec and MaxCount; a missing key throws and
                    // ends processing of all remaining top-level keys.
                    if (value.has("hw_dec_limit")) {
                        JSONArray decoderLimit = value.getJSONArray("hw_dec_limit");
                        if (decoderLimit != null && decoderLimit instanceof JSONArray) {
                            for (int idx = 0; idx < decoderLimit.length(); ++idx) {
                                JSONObject dec = decoderLimit.getJSONObject(idx);
                                if (dec != null && dec instanceof JSONObject) {
                                    String codec = dec.getString("Codec");
                                    int amount = dec.getInt("MaxCount");
                                    LogUtil.info(TAG_IMPL, "Set video hardware decoder max instance count: "
                                            + codec + "," + amount);
                                    LorrazoClient.setDecoderLimit(codec, amount);
                                }
                            }
                        }
                    }
                }

                // App config
                if (key.compareToIgnoreCase("brtc.app.config") == 0 && value.has("comments")) {
                    // The comments string is kept for buildDeviceReport when joinRoom builds the
                    // join config, and passed to the client through K() only when a client exists,
                    // which is not the case during construction.
                    String appComments = comments = value.getString("comments");
                    LorrazoClient lorrazoClient = client;
                    if (lorrazoClient != null) {
                        lorrazoClient.K(appComments);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabling stores params before checking them, and the check wants a sub size strictly smaller
     * on both sides: local 1280x720 with sub 320x180 returns 0, while sub 1280x360 returns -1 yet
     * stays stored and becomes the second layer of the next stream. Disabling clears it.
     */
    @Override
    public int enableEncSmallVideoStream(boolean flag, VideoEncParams params) {
        if (workerHandler == null) {
            return -1;
        }
        if (flag) {
            pendingVideoConfig = params;
            VideoEncParams.Resolution local = localVideoConfig.resolution;
            int localWidth = local.width;
            VideoEncParams.Resolution sub = params.resolution;
            if (localWidth > sub.width && local.height > sub.height) {
                return 0;
            }
            return -1;
        }
        pendingVideoConfig = null;
        return 0;
    }

    /**
     * Returns 0.0 without an open camera, otherwise the capturer's zoom.
     */
    public float getCameraZoom() {
        CameraCapturer capturer = camera;
        return capturer == null ? 0.0F : capturer.getZoom();
    }

    /**
     * Runs on the worker thread. The params object is cast to EngineConfig, so other ConnectParams
     * types throw there. idProvider, roomId and token are assigned before the null checks, so a
     * join rejected with -3319 or -2001 still leaves them set, while nothing is sent.
     */
    @Override
    public void joinRoom(final RtcTypes.ConnectParams params) {
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                EngineConfig enginCfg = (EngineConfig) params;
                remoteStreams.clear();
                idProvider = enginCfg.userId;
                roomId = enginCfg.roomId;
                token = enginCfg.joinToken;
                if (enginCfg.userId == null) {
                    reportErrorCode(-3319);
                    return;
                }
                if (enginCfg.joinToken == null) {
                    reportErrorCode(-2001);
                    return;
                }
                JoinConfig.Builder builder = new JoinConfig.Builder()
                        .setRoomId(enginCfg.roomId)
                        .setUserId(intToString(enginCfg.userId.getIntValue()))
                        .setRole("Android")
                        .setUserName("1.0.4");
                joinConfig = builder
                        .setUserData(buildDeviceReport(comments))
                        .setVideoProfile(enginCfg.videoFps)
                        .setVideoWidth(enginCfg.maxVideoFps)
                        .setVideoHeight(enginCfg.minVideoFps)
                        .setFrameRate(enginCfg.screenFps)
                        .setAudioBitrate(enginCfg.qualityLevel)
                        .setMinBitrate(enginCfg.minBitrate)
                        .setMaxBitrate(enginCfg.maxBitrate)
                        .setSampleRate(enginCfg.audioChannels)
                        .setChannels(enginCfg.logLevel)
                        .setExtraInfo(enginCfg.extraInfo)
                        .build();
                // A non-zero scaleRatio replaces the Opus redundancy of 10 set in initEngine.
                if (enginCfg.scaleRatio != 0.0F) {
                    LorrazoClient.addOpusEncodeRedundancy(enginCfg.scaleRatio);
                }
                // roomJoined turns true right after the request is sent, before any room-joined
                // callback, opening the gate the stream observer checks; the new local holder has
                // no stream until setLocalView or a mute change builds one, and flushStatsReport
                // starts the stats loop.
                client.A(joinConfig, enginCfg.joinToken);
                roomJoined = true;
                localStreamHolder = new StreamHolder(intToString(idProvider.getIntValue()), userId);
                audioLevels.put(idProvider.getIntValue(), new AudioLevelMeter.LevelState());
                flushStatsReport();

                // Open sniffer if necessary
                String location = enginCfg.userSig;
                // A non-empty userSig is used as the sniffer location; a previous sniffer is
                // stopped before the new one starts.
                if (location != null && !location.isEmpty()) {
                    if (sniffer != null) {
                        sniffer.stop();
                    }
                    sniffer = new LorrazoSniffer(location);
                    sniffer.start();
                }
            }
        });
    }

    /**
     * Skipped when the same object is passed again, so edits made by mutating the current
     * VideoEncParams are not applied through here. With a live local stream the stream is rebuilt
     * and republished; otherwise the params wait for the next createLocalStream, where
     * matchPreviewSize may still change the resolution.
     */
    @Override
    public void setVideoEncoderParam(final VideoEncParams params) {
        Handler handler = workerHandler;
        if (handler != null && localVideoConfig != params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    localVideoConfig = params;
                    VideoEncParams.Resolution resolution = params.resolution;
                    int width = resolution.width;
                    int height = resolution.height;
                    if (localStreamHolder != null && localStreamHolder.getStream() != null) {
                        releaseLocalStream(true);
                        if (createLocalStream(getCaptureSource())) {
                            client.j(localStreamHolder.getStream());
                            localStreamHolder.getStream().w();
                        } else {
                            LogUtil.error(TAG_IMPL, "Failed to create local video stream");
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes a snapshot on the caller's thread: the sink encodes a frame as JPEG at quality 100,
     * decodes it to a Bitmap, hands it to listener and then passes itself to the stream's A().
     * Nothing happens when the user has no stream.
     */
    @Override
    public void subscribeStream(final String userId, final RtcListener.SnapshotCallback listener) {
        int uid = parseIntOrDefault(userId);
        StreamHolder holder;
        LorrazoStream stream;
        if (uid == idProvider.getIntValue() && (holder = localStreamHolder) != null) {
            stream = holder.getStream();
        } else if (remoteStreams.get(uid) != null) {
            stream = remoteStreams.get(uid).getStream();
        } else {
            stream = null;
        }
        if (stream != null) {
            final LorrazoStream target = stream;
            stream.c(new VideoSink() {
                @Override
                public void n(VideoFrame frame) {
                    byte[] data = FrameJpegEncoder.encodeToJpeg(frame, 100);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    listener.onSnapshot(userId, bitmap);
                    target.A(this);
                }
            });
        }
    }

    /**
     * Returns the static beauty manager of LorrazoClient, the same one frameProcessor uses for
     * converting frames back.
     */
    public BeautyManager getBeautyManager() {
        return LorrazoClient.getBeautyManager();
    }

    /**
     * Records the canvas per user in slot 0 for the big stream or slot 1 for the sub stream, where
     * publishStreamTo finds it; any other streamType stores nothing but still subscribes as Sub.
     * The filter is attached on the main thread, then subscribeWithView posts the stream work to
     * the worker.
     */
    @Override
    public void setRemoteView(final String userId, final int streamType, final RenderView canvas) {
        if (!(canvas instanceof RenderViewProxy)) {
            return;
        }
        if (mainHandler == null) {
            LogUtil.error(TAG_IMPL, "mainHandler is null");
            return;
        }
        RenderView[] canvases;
        if (!canvasesByUser.containsKey(userId)) {
            canvases = new RenderView[2];
        } else {
            canvases = canvasesByUser.get(userId);
        }
        if (streamType == RtcTypes.StreamType.BRTCVideoStreamTypeBig.getValue()) {
            canvases[0] = canvas;
        } else if (streamType == RtcTypes.StreamType.BRTCVideoStreamTypeSub.getValue()) {
            canvases[1] = canvas;
        }
        canvasesByUser.put(userId, canvases);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                attachCanvasFilter(canvas);
                subscribeWithView(userId, canvas,
                        streamType == RtcTypes.StreamType.BRTCVideoStreamTypeBig.getValue()
                                ? RtcTypes.StreamType.BRTCVideoStreamTypeBig
                                : RtcTypes.StreamType.BRTCVideoStreamTypeSub);
            }
        });
    }

    /**
     * Disables the orientation tracker, calls X() on the local stream, detaches its view and
     * disposes the camera; if dispose throws, camera stays set. The enumerator is cleared in every
     * case, so the next camera open builds a new one.
     */
    @Override
    public void stopPreview() {
        orientationTracker.disable();
        try {
            StreamHolder holder = localStreamHolder;
            LorrazoStream lorrazoStream = holder != null ? holder.getStream() : null;
            if (lorrazoStream != null) {
                lorrazoStream.X();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (localStreamHolder != null) {
            localStreamHolder.setRenderView(null, null);
        }
        VideoCapturer capture = camera;
        if (capture != null) {
            try {
                capture.dispose();
                camera = null;
            } catch (Exception e) {
                // ignored
            }
        }
        cameraEnumerator = null;
    }

    /**
     * Sets bitrateLimit and hasBitrateLimit for the audio sinks: 100 or more is kept as given, 1
     * to 99 is raised to 100, and 0 or less turns level metering off. For example 50 becomes 100,
     * giving a timeSlot of 10 in the local sink.
     */
    @Override
    public void setLogLevel(int limit) {
        if (limit >= 100) {
            bitrateLimit = limit;
            hasBitrateLimit = true;
        } else if (limit > 0 && limit < 100) {
            bitrateLimit = 100;
            hasBitrateLimit = true;
        } else {
            hasBitrateLimit = false;
        }
    }

    public boolean isCameraZoomSupported() {
        CameraCapturer capturer = camera;
        return capturer == null ? false : capturer.isZoomSupported();
    }

    /**
     * Returns 0 as soon as the work is posted, before it runs. Only a stream whose config has more
     * than one video stream is switched, W(1) for Big and W(0) for any other type, and the
     * holder's type is updated in the same step.
     */
    @Override
    public int setRemoteVideoStreamType(final String userID, final RtcTypes.StreamType type) {
        Handler handler = workerHandler;
        if (handler == null) {
            return -1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                StreamHolder holder = getStreamInfo(parseIntOrDefault(userID));
                if (holder == null) {
                    return;
                }
                try {
                    LorrazoStream lorrazoStream = holder.getStream();
                    if (lorrazoStream == null) {
                        return;
                    }
                    if (lorrazoStream.j().getVideoStreamCount() > 1) {
                        holder.setStreamType(type);
                        lorrazoStream.W(type != RtcTypes.StreamType.BRTCVideoStreamTypeBig ? 0 : 1);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        return 0;
    }

    /**
     * Reflects cameraFacing, set by setLocalView and updated by the camera switch callback.
     */
    public boolean isFrontFacingCamera() {
        return cameraFacing == CameraFacing.FRONT;
    }

    /**
     * Passes the volume to the local stream's J(); nothing happens without a local stream.
     */
    @Override
    public void setVolume(int volume) {
        StreamHolder holder = localStreamHolder;
        if (holder == null) {
            return;
        }
        LorrazoStream lorrazoStream = holder.getStream();
        if (lorrazoStream != null) {
            lorrazoStream.J(volume);
        }
    }

    /**
     * Changes only LogUtil's level; the native log sink keeps filtering by logLevel.
     */
    @Override
    public void setDeviceListener(RtcTypes.LogLevel config) {
        LogUtil.setLevel(EngineLogLevels.toNativeLevel(config));
    }

    /**
     * Native teardown is posted to the worker, while the pending stats run is removed and the
     * screen thread quit on the caller's thread, followed by super.destroy. After the posted task
     * has run, client, remoteStreams and eventListener are null.
     */
    @Override
    public void destroy() {
        LogUtil.info(TAG_IMPL, "destroy");
        if (handlerThread != null) {
            Handler handler = workerHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sniffer != null) {
                            sniffer.stop();
                            LogUtil.info(TAG_IMPL, "LorrazoSniffer stopped");
                        }
                        if (client != null) {
                            LorrazoClient.destroy(client);
                            client = null;
                            LogUtil.info(TAG_IMPL, "LorrazoClient destroy finished");
                        }
                        LorrazoClient.shutdown();
                        remoteStreams.clear();
                        remoteStreams = null;
                        eventListener = null;
                    }
                });
                workerHandler.removeCallbacks(statsRunnable);
            }
        }
        if (screenSetupThread != null) {
            screenSetupThread.quit();
        }
        super.destroy();
    }

    /**
     * A null bitmap removes the watermark only if one is shown. Otherwise the bitmap is halved and
     * turned, then placed at x = width * (1 - position) - bitmap width and y = height * opacity
     * from localVideoConfig: 640x360, position 0.1, opacity 0.05 and a 50-pixel-wide result give x
     * 526 and y 18. settings and zorder only reach the log.
     */
    @Override
    public void setWatermark(Bitmap watermark, int settings, float opacity, float position, float zorder) {
        LogUtil.info(TAG_IMPL, "setWatermark: streamType: " + settings + ", x: " + opacity + ", y: " + position
                + ", width: " + zorder);
        StreamHolder holder = localStreamHolder;
        if (holder == null) {
            return;
        }
        LorrazoStream lorrazoStream = holder.getStream();
        if (lorrazoStream != null) {
            if (watermark == null) {
                if (!watermarkShown) {
                    return;
                }
                lorrazoStream.z(lorrazoStream.p());
                watermarkShown = false;
            } else {
                Bitmap bm = scaleAndRotate(watermark);
                int x = (int) (localVideoConfig.resolution.width * (1.0F - position) - bm.getWidth());
                int y = (int) (localVideoConfig.resolution.height * opacity);
                lorrazoStream.a(lorrazoStream.p(), bm, x, y, 1.0);
                watermarkShown = true;
            }
        }
    }

    /**
     * Returns whether the camera capturer reports capturing; false without an open camera.
     */
    @Override
    public boolean isConnected() {
        CameraCapturer capturer = camera;
        return capturer == null ? false : capturer.isCapturing();
    }

    /**
     * Posts to the worker and, when a local holder exists, passes the value to the holder's
     * setVolume and stores it in frameRotation.
     */
    @Override
    public void setVideoRotation(final int volume) {
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (localStreamHolder != null) {
                    localStreamHolder.setVolume(volume);
                    frameRotation = volume;
                }
            }
        });
    }

    /**
     * Reason 0 marks a leave the app asked for, as opposed to 1 for eviction.
     */
    @Override
    public void leaveRoom() {
        leaveRoom(0);
    }

    /**
     * Works across three threads in order: on the caller, flag picks front when true and back
     * otherwise, which only matters for the next camera open, and the canvas and mirror are set;
     * on the main thread the filter is attached; on the worker the stream is created if needed,
     * v() called and the view bound with a first-frame size report through onRemoteVideoSize.
     */
    @Override
    public void setLocalView(boolean flag, final RenderView canvas) {
        if (!(canvas instanceof RenderViewProxy)) {
            LogUtil.error(TAG_IMPL, "Wrong canvas type, should be BRTCAdaptCanvas");
            return;
        }
        cameraFacing = flag ? CameraFacing.FRONT : CameraFacing.BACK;
        localCanvas = canvas;
        orientationTracker.enable();
        updateCanvasMirror();
        Handler handler = mainHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                attachCanvasFilter(canvas);
                if (workerHandler == null) {
                    return;
                }
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!createLocalStream(getCaptureSource())) {
                            LogUtil.error(TAG_IMPL, "Failed to create local stream, cannot start preview");
                            return;
                        }
                        try {
                            localStreamHolder.getStream().v();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        // The local user id marks the local preview stream
                        final String streamId = String.valueOf(idProvider.getIntValue());
                        localStreamHolder.setRenderView(((RenderViewProxy) canvas).getView(),
                                new FrameSinkAdapter(new FrameSizeListener() {
                                    @Override
                                    public void onFrameSize(int width, int height) {
                                        eventListener.onRemoteVideoSize(streamId, 0, width, height);
                                    }
                                }));
                    }
                });
            }
        });
    }

    /**
     * Passes the flag to the camera's setTorch and returns its result; false without an open
     * camera.
     */
    @Override
    public boolean enableAudio(boolean enable) {
        CameraCapturer capturer = camera;
        return capturer == null ? false : capturer.setTorch(enable);
    }

    /**
     * Sends the bytes as a String built with the platform default charset through client.H with a
     * null second argument; the two boolean arguments are ignored and the result is always true.
     */
    @Override
    public boolean sendSeiMessage(int payloadType, byte[] data, boolean unused1, boolean unused2) {
        client.H(payloadType, null, new String(data));
        return true;
    }

    /**
     * Returns the camera capturer's isMirrored(); false without an open camera.
     */
    @Override
    public boolean isScreenSharing() {
        CameraCapturer capturer = camera;
        return capturer == null ? false : capturer.isMirrored();
    }

    /**
     * Audio counterpart of muteLocalVideo: unmuting is refused with -1317 when isSpeakingEnabled
     * is false, the stream gets g(!mute), and once the local holder is subscribed the listener
     * gets onScreenCaptureStopped.
     */
    @Override
    public void muteLocalAudio(final boolean mute) {
        LogUtil.info(TAG_IMPL, "muteLocalAudio: " + mute);
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!mute && !isSpeakingEnabled()) {
                    reportErrorCode(-1317);
                    return;
                }
                if (localStreamHolder == null) {
                    return;
                }
                StreamStateHolder holder = localStreamHolder.getStateHolder();
                if (holder == null) {
                    return;
                }
                muteLocalStream(holder, true, mute);
                LorrazoStream lorrazoStream = localStreamHolder.getStream();
                if (lorrazoStream != null) {
                    try {
                        lorrazoStream.g(!mute);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                if (localStreamHolder.isSubscribed()) {
                    eventListener.onScreenCaptureStopped();
                }
                localAudioMuted = mute;
            }
        });
    }

    /**
     * Acts only while screenCapture.f() holds: calls j() on the helper and then the listener's
     * onExitRoom.
     */
    @Override
    public void resumeScreenCapture() {
        if (screenCapture.f()) {
            BRTCScreenCapture capture = screenCapture;
            if (capture != null) {
                capture.j();
                eventListener.onExitRoom();
            }
        }
    }

    /**
     * Sets videoAllMuted before touching streams, so while it is on muteRemoteVideoStream forces
     * each later per-user request to muted; holders created after this loop are not muted by it.
     */
    @Override
    public void muteAllRemoteVideoStreams(final boolean mute) {
        LogUtil.info(TAG_IMPL, "muteAllRemoteVideoStreams: " + mute);
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoAllMuted = mute;
                for (Map.Entry<Integer, StreamHolder> kv : remoteStreams.entrySet()) {
                    setRemoteVideoMute(kv.getValue(), mute);
                    String userId2 = kv.getValue().getStateHolder().getUserId();
                    if (remoteAudioMuteRequests.containsKey(userId2)) {
                        remoteAudioMuteRequests.get(userId2).booleanValue();
                    }
                }
            }
        });
    }

    /**
     * The bitmap and position are stored only when a local stream exists; stored values are passed
     * to N() on every stream createLocalStream builds afterwards.
     */
    @Override
    public void setSnapshotBackground(Bitmap bitmap, int position) {
        StreamHolder holder = localStreamHolder;
        if (holder != null) {
            LorrazoStream lorrazoStream = holder.getStream();
            if (lorrazoStream != null) {
                lorrazoStream.N(bitmap, position);
                watermarkBitmap = bitmap;
                watermarkPosition = position;
            }
        }
    }

    /**
     * Passes the value to the camera's setZoom; ignored without an open camera.
     */
    @Override
    public void setEncodeMode(int zoom) {
        CameraCapturer capturer = camera;
        if (capturer != null) {
            capturer.setZoom(zoom);
        }
    }

    public int setCameraFocusPosition(int x, int y) {
        CameraCapturer capturer = camera;
        return capturer == null ? 0 : capturer.setFocusPosition(x, y);
    }

    /**
     * Speakerphone and earpiece set speakerphoneOn; any other route keeps the previous value,
     * which is still pushed to AudioController again and read later by getNetworkQuality.
     */
    @Override
    public void setAudioRoute(RtcTypes.AudioMode route) {
        LogUtil.info(TAG_IMPL, "setAudioRoute: " + route.name());
        switch (route) {
            case BRTCAudioModeSpeakerphone:
                speakerphoneOn = true;
                break;
            case BRTCAudioModeEarpiece:
                speakerphoneOn = false;
                break;
            default:
                break;
        }
        audioManager.setSpeakerphoneOn(speakerphoneOn);
    }

    /**
     * Asks the camera to switch through cameraSwitchCallback, which updates cameraFacing and the
     * mirror on success or reports -1316; nothing happens without an open camera.
     */
    @Override
    public void stopPublish() {
        CameraCapturer capturer = camera;
        if (capturer != null) {
            capturer.switchCamera(cameraSwitchCallback);
        }
    }

    /**
     * Applies the volume through the stream's O() on the worker; unknown users and users without a
     * stream are skipped.
     */
    @Override
    public void setRemoteAudioVolume(String userId, final int volume) {
        LogUtil.info(TAG_IMPL, "setRemoteAudioVolume: uid:" + userId + ", volume:" + volume);
        if (workerHandler == null) {
            return;
        }
        final int viewerId = parseIntOrDefault(userId);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                StreamHolder holder = getStreamInfo(viewerId);
                if (holder == null) {
                    return;
                }
                LorrazoStream lorrazoStream = holder.getStream();
                if (lorrazoStream == null) {
                    return;
                }
                lorrazoStream.O(volume);
            }
        });
    }

    /**
     * Calls g() and then o() on the screen capture helper; nothing happens when the helper was
     * never created.
     */
    @Override
    public void stopScreenCapture() {
        BRTCScreenCapture capture = screenCapture;
        if (capture == null) {
            return;
        }
        capture.g();
        screenCapture.o();
    }

    /**
     * Auto and VOIP share one branch; each choice sets the AudioController volume stream and the
     * matching client.W value together.
     */
    @Override
    public void setSystemVolumeType(RtcTypes.SystemVolumeType type) {
        switch (type) {
            case BRTCSystemVolumeTypeAuto:
            case BRTCSystemVolumeTypeVOIP:
                audioManager.setVolumeStream(3);
                client.W(1);
                break;
            case BRTCSystemVolumeTypeMedia:
                audioManager.setVolumeStream(0);
                client.W(2);
                break;
            default:
                break;
        }
    }

    /**
     * Compares the requested facing, true meaning front, with cameraFacing and switches only on a
     * difference; it returns 0 either way, and cameraFacing changes later in the switch callback.
     */
    public int switchCameraByFacing(boolean flag) {
        if (cameraFacing == (flag ? CameraFacing.FRONT : CameraFacing.BACK)) {
            LogUtil.debug(TAG_IMPL, "Does not need to switch, now is " + cameraFacing.toString());
            return 0;
        }
        stopPublish();
        return 0;
    }

    /**
     * audioAllMuted forces the applied state to muted; onUserVoiceState reports the applied state,
     * not the request, and only once the Connected callback has marked the holder subscribed. The
     * request is recorded, and remoteAudioMuteStates is written only when it differs from that
     * request.
     */
    @Override
    public void muteRemoteAudio(final String uid, final boolean mute) {
        LogUtil.info(TAG_IMPL, "muteRemoteAudio: uid:" + uid + ", mute:" + mute + ", isAudioAllMute:" + audioAllMuted);
        if (workerHandler == null) {
            return;
        }
        final int viewerId = parseIntOrDefault(uid);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                StreamHolder holder = getStreamInfo(viewerId);
                if (holder == null) {
                    return;
                }
                boolean hide = audioAllMuted ? true : mute;
                setRemoteAudioMute(holder, hide);
                if (holder.isSubscribed()) {
                    eventListener.onUserVoiceState(holder.getStateHolder().getUserId(), !hide);
                }
                if (remoteVideoMuteRequests.containsKey(viewerId)) {
                    remoteVideoMuteRequests.get(viewerId).booleanValue();
                }
                remoteAudioMuteRequests.put(viewerId, mute);
                if (remoteAudioMuteStates.containsKey(viewerId) && remoteAudioMuteRequests.containsKey(viewerId)
                        && remoteAudioMuteStates.get(viewerId).equals(remoteAudioMuteRequests.get(viewerId))) {
                    return;
                }
                remoteAudioMuteStates.put(viewerId, mute);
            }
        });
    }

    /**
     * Sets audioAllMuted first, so later muteRemoteAudio calls are forced to muted while it is on,
     * applies the mute to every current remote holder, and records it as that user's request only
     * when no earlier request exists.
     */
    @Override
    public void setMuteAll(final boolean mute) {
        LogUtil.info(TAG_IMPL, "muteAllRemoteAudio: " + mute);
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                audioAllMuted = mute;
                for (Map.Entry<Integer, StreamHolder> kv : remoteStreams.entrySet()) {
                    setRemoteAudioMute(kv.getValue(), mute);
                    String userId2 = kv.getValue().getStateHolder().getUserId();
                    if (remoteVideoMuteRequests.containsKey(userId2)) {
                        remoteVideoMuteRequests.get(userId2).booleanValue();
                    }
                    if (!remoteAudioMuteRequests.containsKey(Integer.parseInt(userId2))) {
                        remoteAudioMuteRequests.put(Integer.parseInt(userId2), mute);
                    }
                }
            }
        });
    }

    /**
     * Acts only while screenCapture.f() holds: calls i() on the helper and then the listener's
     * onEnterRoom.
     */
    @Override
    public void pauseScreenCapture() {
        if (screenCapture.f()) {
            BRTCScreenCapture capture = screenCapture;
            if (capture != null) {
                capture.i();
                eventListener.onEnterRoom();
            }
        }
    }

    /**
     * Passes the profile to AudioController.setStreamVolume.
     */
    @Override
    public void setAudioPlayoutVolume(int profile) {
        audioManager.setStreamVolume(profile);
    }

    /**
     * Detaches the render view for uid on the worker; cmdId is not used.
     */
    @Override
    public void stopRemoteView(final String uid, int cmdId) {
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                StreamHolder holder = getStreamInfo(parseIntOrDefault(uid));
                if (holder == null) {
                    return;
                }
                holder.setRenderView(null, null);
            }
        });
    }

    /**
     * Runs on the worker. When the stream has more than one video stream the holder's type is set
     * and W() gets 1 for Big and 0 otherwise; the view is bound even if that step threw, and the
     * first frame's size is reported under uid. A holder without a stream is skipped, so no view
     * is bound before N() attaches one.
     */
    @Override
    public void subscribeWithView(final String uid, final RenderView canvas, final RtcTypes.StreamType type) {
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                StreamHolder holder = getStreamInfo(parseIntOrDefault(uid));
                if (holder == null) {
                    LogUtil.error(TAG_IMPL, "update remote boom Stream failed");
                    return;
                }
                try {
                    LorrazoStream lorrazoStream = holder.getStream();
                    if (lorrazoStream == null) {
                        LogUtil.error(TAG_IMPL, "update remote stream failed");
                        return;
                    }
                    if (lorrazoStream.j().getVideoStreamCount() > 1) {
                        holder.setStreamType(type);
                        lorrazoStream.W(type != RtcTypes.StreamType.BRTCVideoStreamTypeBig ? 0 : 1);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                holder.setRenderView(((RenderViewProxy) canvas).getView(), new FrameSinkAdapter(new FrameSizeListener() {
                    @Override
                    public void onFrameSize(int width, int height) {
                        eventListener.onRemoteVideoSize(uid, 0, width, height);
                    }
                }));
            }
        });
    }

    /**
     * Sets the fill mode of the holder for uid on the worker; the local id resolves to
     * localStreamHolder through getStreamInfo.
     */
    @Override
    public void setNetworkInfo(String uid, final RtcTypes.FillMode mode) {
        if (workerHandler == null) {
            return;
        }
        final int remoteUserId = parseIntOrDefault(uid);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                StreamHolder holder = getStreamInfo(remoteUserId);
                if (holder == null) {
                    return;
                }
                holder.setFillMode(mode);
            }
        });
    }

    /**
     * Looks up the canvas setRemoteView stored for streamId and stream type and sets only
     * horizontal mirroring, on when mirrorType is Enable; unknown ids and empty slots are ignored.
     */
    @Override
    public void publishStreamTo(String streamId, RtcTypes.StreamType streamType, RtcTypes.MirrorType mirrorType) {
        if (canvasesByUser.containsKey(streamId)) {
            RenderView[] canvases = canvasesByUser.get(streamId);
            RenderView canvas = null;
            if (streamType == RtcTypes.StreamType.BRTCVideoStreamTypeBig) {
                canvas = canvases[0];
            } else if (streamType == RtcTypes.StreamType.BRTCVideoStreamTypeSub) {
                canvas = canvases[1];
            }
            if (canvas != null) {
                boolean isMirror = mirrorType == RtcTypes.MirrorType.BRTCVideoMirrorTypeEnable;
                canvas.setMirror(isMirror, false);
            }
        }
    }

    /**
     * true selects horizontal mirroring of the encoded stream and false none; the choice is
     * applied and stored in mirrorMode only when a stream exists, and muteLocalStream reapplies
     * mirrorMode on each publish.
     */
    @Override
    public void setLocalMirror(boolean mute) {
        StreamHolder stream = localStreamHolder;
        if (stream != null) {
            LorrazoStream lorrazoStream = stream.getStream();
            if (lorrazoStream != null) {
                LorrazoStream.a_2 mode = LorrazoStream.a_2.NO_MIRROR;
                if (mute) {
                    mode = LorrazoStream.a_2.HORIZON_MIRROR;
                }
                lorrazoStream.L(mode);
                mirrorMode = mode;
            }
        }
    }

    /**
     * Hands the buffer to the local stream's F() and returns its result; false without a local
     * stream.
     */
    @Override
    public boolean pushCustomAudio(byte[] data, int length) {
        StreamHolder stream = localStreamHolder;
        if (stream != null) {
            LorrazoStream lorrazoStream = stream.getStream();
            if (lorrazoStream != null) {
                return lorrazoStream.F(data, length);
            }
        }
        return false;
    }

    @Override
    public void setStreamCallback(VideoFrameSink mode) {
        // The mode is stored only while a local canvas exists. A value set before that, as from
        // callExperimentalAPI during construction, is not kept.
        if (localCanvas != null) {
            mirrorConfig = mode;
            updateCanvasMirror();
        }
    }

    /**
     * Replaces audioConfig on the worker; buildStreamConfig falls back to its built-in audio
     * defaults when the config is null.
     */
    @Override
    public void setLogger(final GlobalConfig config) {
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                audioConfig = config;
                if (audioConfig != null) {
                    LogUtil.info(TAG_IMPL, "Set audio encoder config: " + audioConfig.toString());
                }
            }
        });
    }

    /**
     * Disables the orientation tracker, keeps the new encoder settings for the screen stream and
     * the optional view, then calls n(); only OS_VERSION_UNSUPPORT is reported, as -1309. The
     * local stream moves to the screen source later, when screenHandler handles message 2 or 4.
     */
    @Override
    public void startScreenCapture(VideoEncParams config, ScreenShareParams screencfg) {
        if (screenCapture == null) {
            return;
        }
        orientationTracker.disable();
        if (config != null) {
            screenVideoConfig = config;
        }
        View v = screencfg.view;
        if (v != null) {
            screenCapture.m(v);
        }
        BRTCScreenCapture.b_2 errcode = screenCapture.n();
        if (BRTCScreenCapture.b_2.NO_ERROR != errcode && errcode == BRTCScreenCapture.b_2.OS_VERSION_UNSUPPORT) {
            reportErrorCode(-1309);
        }
    }

    /**
     * Listen device orientation changed event and notify to engine.
     */
    public static class OrientationTracker extends OrientationEventListener {
        /**
         * Last bucket from onOrientationChanged, -1 until the first reading; applyVideoRotation
         * treats -1 like bucket 1 and applies no rotation.
         */
        public int lastOrientation = -1;
        /**
         * Display rotation in degrees seen at the last bucket change or update call.
         */
        private int lastRotation = 0;
        /**
         * Held weakly so the sensor listener does not keep the engine alive.
         */
        private WeakReference<BRTCEngine> owner;

        public OrientationTracker(Context context, BRTCEngine engine) {
            super(context);
            owner = new WeakReference<>(engine);
        }

        /**
         * Called from processStreamStats on each local report while not screen sharing; when the
         * display rotation changed without a new sensor bucket, the last bucket is applied again
         * so the encoder rotation follows the display.
         */
        public void update() {
            BRTCEngine engine = owner.get();
            if (engine != null) {
                int rotation = engine.getDisplayRotation();
                if (lastRotation != rotation) {
                    lastRotation = rotation;
                    engine.updateGSensorRotation(lastOrientation);
                }
            }
        }

        /**
         * Buckets the sensor angle: 0 to 45 and 316 to 359 give 1, 46 to 135 give 2, 136 to 225
         * give 3, 226 to 315 give 0. The unknown reading -1 is ignored and the engine is called
         * only when the bucket changes; for example 100 gives 2, then 130 makes no call.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation != -1) {
                int rotation = 1;
                if (orientation > 45) {
                    if (orientation <= 135) {
                        rotation = 2;
                    } else if (orientation <= 225) {
                        rotation = 3;
                    } else if (orientation <= 315) {
                        rotation = 0;
                    }
                }
                if (lastOrientation != rotation) {
                    lastOrientation = rotation;
                    BRTCEngine engine = owner.get();
                    if (engine != null) {
                        lastRotation = engine.getDisplayRotation();
                        engine.updateGSensorRotation(lastOrientation);
                    }
                }
            }
        }
    }

    /**
     * Reports the size of the first frame only and ignores the rest, passing frame.q() and
     * frame.p() as width and height.
     */
    public static class FrameSinkAdapter implements VideoSink {
        private FrameSizeListener listener;
        private boolean sent;

        public FrameSinkAdapter(FrameSizeListener listener) {
            this.listener = listener;
            this.sent = false;
        }

        @Override
        public void n(VideoFrame frame) {
            if (!sent) {
                listener.onFrameSize(frame.q(), frame.p());
            }
            sent = true;
        }
    }

    /**
     * The label is what toString returns for the camera selection logs; value is exposed through
     * getValue.
     */
    public enum CameraFacing {
        FRONT(0, "FRONT"),
        BACK(1, "BACK");

        private int value;
        private String label;

        CameraFacing(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Receives a single width and height pair from FrameSinkAdapter for the first rendered frame.
     */
    public interface FrameSizeListener {
        void onFrameSize(int width, int height);
    }
}

/*
 * Drives local audio and video publishing for a live room through a LivePlayerController, and
 * exposes the state through ObservableValue streams and RxJava subjects. Publishing happens in two
 * phases. While no session exists, publishOnTcp and publishOnUdp only send a publish request and
 * set publishPending. The publish result, handled on the main thread, stores the session id,
 * server address and port, calls switchCamera again to start the push, and then replays any audio
 * or video open that was queued meanwhile. Link-type changes, debug switches and room settings
 * stop the current push, request a new session and queue the earlier capture state for replay.
 */
package app.player;

import logging.LogReporter;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;

import app.util.ViewUtils;
import app.util.ObservableValue;
import app.util.LivePlayerLog;

import camera.capture.LivePlayerController;

import app.classroom.model.MediaPublishRequest;
import app.classroom.model.ResolutionPoint;
import app.classroom.model.NamePair;
import app.classroom.model.ChatServer;

import app.stream.StreamSource;

import presenter.CameraPresenter;

import com.baijia.baijiashilian.liveplayer.camera.CameraGLSurfaceView;
import com.baijia.baijiashilian.liveplayer.camera.CameraGLTextureView;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import app.brivirex.RtcEngine;
import app.brivirex.RtcEngineObserver;

import bjy.rtc.RtcConstants;

import app.core2.DebugState;
import app.core2.StreamUrls;

import app.publish.MediaServerInfo;

import camera.capture.LinkStats;

import app.model2.LinkSwitchMessage;
import app.model2.SpeakerMessage;
import app.model2.SessionMessage;

import player.listener.AvEventSink;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Several interface methods route to the private helpers: enableFilter and stopFilter open and
 * close video, closeCamera() and startCamera() open and close audio, and openCamera() and
 * startRecording() handle both with a single notification.
 */
public class LivePublishPresenter implements StreamSource, CameraPresenter {
    /**
     * Set when a video open arrives before a publish session exists. onPublishResult consumes it
     * by opening video, and closing video clears it.
     */
    private boolean pendingVideoStart;
    private LPCameraView lpCameraView;
    private MediaServerInfo config;
    public ObservableValue<Boolean> videoEnabled;
    private boolean frontCamera = true;
    /**
     * Audio counterpart of pendingVideoStart; it is cleared when audio is detached or when
     * onPublishResult replays the open.
     */
    private boolean pendingAudioStart;
    private PublishSubject<SpeakerMessage> publishStateSubject;
    /**
     * Server IP from the last accepted isCameraCapturing call. It is sent as preferredCdn in later
     * publish requests and cleared when switching to UDP.
     */
    private String lastTcpIp;
    /**
     * True from a link-type switch until the next publish result. While it is set, notifyPublishAv
     * sends nothing.
     */
    private boolean linkTypeChanged;
    /**
     * True from sending a publish request until its result arrives, and only onPublishResult
     * clears it. While it is set, publishOnTcp and publishOnUdp return at once, so at most one
     * request is outstanding.
     */
    private boolean publishPending = false;
    private String streamKey = "";
    /**
     * Whether isCameraSupported may change the link type; initLinkMode computes it and
     * onRoomSettings recomputes it.
     */
    private boolean allowLinkSwitch;
    private Disposable debugSubscription;
    private View cameraSurface;
    /**
     * Counter folded into the stream name as sequence % 999. Link switches bump it when the room
     * config allows the stream index to change.
     */
    private int sequence;
    private String publishHost;
    public ObservableValue<byte[]> frameData;
    public ObservableValue<Boolean> audioEnabled;
    private PublishSubject<SpeakerMessage> mediaStateSubject;
    private Disposable publishStateSubscription;
    public ObservableValue<Boolean> cameraOpen;
    /**
     * True while audio stays attached to the engine but muted because video is capturing.
     * isFrontCamera counts muted audio as off.
     */
    private boolean audioMuted;
    private int publishPort;
    /**
     * The tag is the interface's simple name and is used for log lines.
     */
    private final String tag = CameraPresenter.class.getSimpleName();
    private ObservableValue<LiveConstants.TransportProtocol> linkType;
    private PublishSubject<DebugState> debugSwitchSubject;
    /**
     * Value returned by the last startPublish call, or -1 before any push; getCameraInfo returns
     * null for -1.
     */
    private int streamId = -1;
    private LivePlayerController mediaEngine;
    /**
     * Non-null once a debug link switch arrives. Its host, port and protocol then override the
     * negotiated address and linkType in switchCamera, getRenderer and getCameraOptions, and they
     * block isCameraSupported.
     */
    private DebugState debugLinkSwitch;
    private Disposable statusSubscription;
    private MediaPublishRequest.StreamConfig lowPreset;
    private Disposable publishResultSubscription;
    private Disposable mediaStateSubscription;
    /**
     * A single instance that getFilter reuses and overwrites in place.
     */
    private ResolutionPoint streamInfo;
    private RoomSession room;
    private String publishIp;
    public ObservableValue<Boolean> audioAttached;
    private MediaPublishRequest.StreamConfig highPreset;
    private ObservableValue<LiveConstants.Resolution> resolution;
    /**
     * Preset sent in publish requests; switchResolution chooses it.
     */
    private MediaPublishRequest.StreamConfig currentPreset;
    /**
     * Session id from the last publish result. Empty or null means no session, which makes opens
     * queue and publish calls send a new request.
     */
    public String publishUrl;
    private MediaPublishRequest.StreamConfig hdPreset;

    /**
     * Builds three fixed presets: 320x240 at 15 fps with 196, 640x480 at 15 fps with 400, and
     * 1280x720 at 25 fps with 1000. It starts on the low one. Outside small-group rooms, the room
     * config picks a default resolution, passing true only for a student with an empty
     * replaceUserNumber, and createRecorder clamps and applies it. Small-group rooms keep LOW and
     * the low preset.
     */
    public LivePublishPresenter(LivePlayerController mediaEngine, MediaServerInfo config, RoomSession room) {
        this.room = room;
        this.mediaEngine = mediaEngine;
        this.config = config;
        sequence = 0;
        linkType = new ObservableValue<>(config.publisher);
        cameraOpen = new ObservableValue<>(false);
        audioAttached = new ObservableValue<>(false);
        audioEnabled = new ObservableValue<>(true);
        videoEnabled = new ObservableValue<>(false);
        resolution = new ObservableValue<>(LiveConstants.Resolution.LOW);
        frameData = new ObservableValue<>();
        linkType.setValue(config.publisher);
        lowPreset = new MediaPublishRequest.StreamConfig(LiveConstants.Definition.Std, 320, 240, 15, 196, room.getCurrentRoom().roomSource);
        highPreset = new MediaPublishRequest.StreamConfig(LiveConstants.Definition.High, 640, 480, 15, 400, room.getCurrentRoom().roomSource);
        hdPreset = new MediaPublishRequest.StreamConfig(LiveConstants.Definition._720P, 1280, 720, 25, 1000, room.getCurrentRoom().roomSource);
        currentPreset = lowPreset;
        initLinkMode();
        subscribeStreams();
        if (room.getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup) {
            LiveConstants.Resolution defaultResolution = room.getRoomConfigInfo().getDefinition(TextUtils.isEmpty(room.getCurrentUser().
                    replaceUserNumber) && room.getCurrentUser().getType() ==
                    LiveConstants.UserRole.Student);
            createRecorder(defaultResolution);
        }
    }


    /**
     * Maps the resolved resolution to an engine definition and a preset: HIGH gives 2 and 640x480,
     * _720 gives 3 and 1280x720, and any other value gives 1 and the low preset.
     */
    private void switchResolution(LiveConstants.Resolution resolution) {
        LiveConstants.Resolution maxResolution = resolveResolution(resolution);
        switch (maxResolution) {
            case HIGH:
                mediaEngine.setDefinition(2);
                currentPreset = highPreset;
                break;
            case _720:
                mediaEngine.setDefinition(3);
                currentPreset = hdPreset;
                break;
            case LOW:
            default:
                mediaEngine.setDefinition(1);
                currentPreset = lowPreset;
        }
        LogReporter.getInstance().info("switchResolution " +
                currentPreset);
        // A running video capture is detached and re-attached after the definition change, so the
        // change is not left waiting for the next open.
        if (mediaEngine.isVideoCapturingNow()) {
            mediaEngine.detachVideo();
            mediaEngine.attachVideo();
        }
        this.resolution.setValue(maxResolution);
        // Only the presenter reports the resolution to cloud recording, and only once class has
        // started; the call passes height before width.
        if (room.getCurrentUser().equals(room.getPresenterUser()) && room.getRtcManager().isClassStarted()) {
            // Upload high-definition dynamics when switching resolution
            room.getRoomServer().requestCloudRecordResolution(room.getCurrentUser().userId, maxResolution.getHeight(),
                    maxResolution.getWidth());
        }
        // While class is running and a push is live, the stream presenter is asked to push the
        // local record state after the change.
        if (room.getRtcManager().isClassStarted() && isTorchOn()) {
            room.getStreamPresenter().pushLocalRecordState();
        }
    }

    /**
     * Runs on the main thread for each DebugState pushed into observeEvents. A link switch stores
     * the override and, if a push is live, restarts it. After the stop, publishUrl is null, so
     * switchCamera only sends a publish request. The closeCamera() and enableFilter() calls that
     * follow find no session and set the pending flags, so audio and video reopen in
     * onPublishResult.
     */
    private void onDebugSwitch(DebugState ds) throws Exception {
        LivePlayerLog.logMessageWithTag(tag, "mDebugPublishSubject : accept");
        if (ds.type == DebugState.DebugType.TYPE_DEBUG_LINK_SWITCH) {
            this.debugLinkSwitch = ds;
            if (isTorchOn()) {
                boolean hasAudio = mediaEngine.isAudioCapturing();
                boolean hasVideo = mediaEngine.isVideoCapturingNow();
                boolean wasMuted = audioMuted;
                stopPublishingInternal();
                publishUrl = null;
                switchCamera();
                // Muted audio is not reopened: the queued start would attach it live.
                if (hasAudio && !wasMuted) {
                    closeCamera();
                }
                if (hasVideo) {
                    enableFilter();
                }
            }
        } else if (ds.type == DebugState.DebugType.TYPE_DEBUG_AV_SWITCH) {
            // The enabled flag only updates audioEnabled: it sets true when video is not capturing
            // and false when video is.
            if (ds.enabled) {
                if (!isCameraReady()) {
                    audioEnabled.setValue(true);
                }
            } else {
                if (isCameraReady()) {
                    audioEnabled.setValue(false);
                }
            }
            // When active, audio that is not live is opened via closeCamera(), which calls
            // openAudio(true). When inactive, live audio is closed via startCamera(), which calls
            // closeAudio(true).
            if (ds.active) {
                if (!isFrontCamera()) {
                    closeCamera();
                }
            } else {
                if (isFrontCamera()) {
                    startCamera();
                }
            }
        } else if (ds.type == DebugState.DebugType.TYPE_DEBUG_SWITCH_UPLINK) {
            // An uplink switch takes the regular link-type path, which refuses while a debug
            // override is set or switching is disallowed.
            isCameraSupported(ds.session);
        }
    }

    /**
     * With a session present, builds the stream name from the room id, the user number and
     * sequence % 999 (sequence 1000 gives channel 1), then starts an RTP push to ip:udpPort. The
     * user number is parsed as an int, which throws NumberFormatException if it is not numeric.
     */
    private void publishOnUdp(String roomId, String ip, int udpPort) {
        if (publishPending) {
            return;
        }
        if (TextUtils.isEmpty(publishUrl)) {
            requestPublish();
            return;
        }
        int channelId = sequence % 999;
        streamKey = StreamUrls.buildStreamName(roomId,
                room.getCurrentUser().getNumber(), channelId);
        String rtpUrl = StreamUrls.buildRtpUrl(ip, udpPort);
        streamId = mediaEngine.startPublish(rtpUrl,
                Integer.parseInt(room.getCurrentUser().getNumber()), streamKey);
        LogReporter.getInstance().info("publishOnUDP : roomId " + roomId + " : ip " + ip + " : port " +
                udpPort + " : streamId " + streamId);
    }

    /**
     * Steps an unsupported resolution down one level per recursion. For example, _1080 in a room
     * with neither 1080p nor 720p support becomes _720 and then HIGH. Small-group rooms bypass
     * these limits.
     */
    private LiveConstants.Resolution resolveResolution(LiveConstants.Resolution resolution) {
        if (room.getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            return resolution; // Small class does not follow
        }
        // Limit 1080p stream
        if (!room.getRoomConfigInfo().support1080p) {
            if (resolution == LiveConstants.Resolution._1080) {
                return resolveResolution(LiveConstants.Resolution._720);
            }
        }
        // Limit 720p stream
        if (!room.getRoomConfigInfo().support720p) {
            if (resolution == LiveConstants.Resolution._720) {
                return resolveResolution(LiveConstants.Resolution.HIGH);
            }
        }
        return resolution;
    }

    private void onPublishState(SpeakerMessage state) throws Exception {
        publishStateSubject.onNext(state);
    }

    /**
     * Opens video only during class and outside background, audition and invisible modes. A
     * missing preview view throws NullPointerException, so setCameraView must run first. With no
     * session yet, the open is queued in pendingVideoStart and false is returned.
     */
    private boolean openCamera(boolean notify) {
        if (!room.getRtcManager().isClassStarted()) {
            room.getErrorListener().onError(LiveError.ofMessage(-53, "上课状态才能开始推流"));
            return false;
        }
        if (room.isBackgroundPlay() || room.isAudition() || room.isInvisibleLogin()) {
            return false;
        }
        Objects.requireNonNull(cameraSurface, "cameraGLSurfaceView is null");
        if (this.mediaEngine == null) {
            return false;
        }
        if (mediaEngine.isVideoCapturingNow()) {
            return false;
        }
        if (TextUtils.isEmpty(publishUrl)) {
            pendingVideoStart = true;
            return false;
        }
        LogReporter.getInstance().info("打开摄像头");
        mediaEngine.attachVideo();
        // A Fit aspect ratio maps to capture rotation 0, and any other ratio maps to 1.
        int rotation = (lpCameraView.getAspectRatio() ==
                LiveConstants.ScaleMode.Fit) ? 0 : 1;
        mediaEngine.setCaptureRotation(rotation);
        cameraOpen.setValue(true);
        if (notify) {
            notifyPublishAv(true);
        }
        return true;
    }

    /**
     * Handles a remote audio/video control event 100 ms after it arrives. An active speak state
     * stays active only if the event turns audio off. The server then gets a response echoing both
     * flags, and the event is re-emitted to getCameraStream subscribers.
     */
    private void onMediaState(SpeakerMessage event) throws Exception {
        if (room.getRtcManager().isSpeakActive()) {
            room.getRtcManager().setSpeakActive(!event.audioOn && room.getRtcManager().isSpeakActive());
        }
        room.getRoomServer().sendMediaRemoteControlResponse(room.getCurrentUser().getNumber(),
                event.audioOn,
                event.videoOn);
        this.mediaStateSubject.onNext(event);
    }

    /**
     * Stops video capture; returns false if video was not capturing. Audio that was only muted
     * while video ran is detached here too, and the mute and queued audio flags are cleared, so
     * muted audio does not outlive the video.
     */
    private boolean closeCamera(boolean notify) {
        if (room.isBackgroundPlay() || room.isAudition() || room.isInvisibleLogin()) {
            return false;
        }
        if (this.mediaEngine == null) {
            return false;
        }
        if (!mediaEngine.isVideoCapturingNow()) {
            return false;
        }
        LogReporter.getInstance().info("关闭摄像头");
        mediaEngine.detachVideo();
        pendingVideoStart = false;
        if (mediaEngine.isAudioCapturing()) {
            if (audioMuted) {
                mediaEngine.detachAudio();
                audioMuted = false;
                pendingAudioStart = false;
            }
        }
        cameraOpen.setValue(false);
        if (notify) {
            // The notification argument is true when audio is no longer live.
            notifyPublishAv(!isFrontCamera());
        }
        return true;
    }

    /**
     * Refused outside class, in background, audition or invisible modes, and with error -32 when
     * audio is forbidden for everyone or the mic is forbidden for a user who is neither teacher
     * nor assistant. Audio that is already live returns false. With no session, the open is queued
     * in pendingAudioStart.
     */
    private boolean openAudio(boolean notify) {
        if (!room.getRtcManager().isClassStarted()) {
            room.getErrorListener().onError(LiveError.ofMessage(-53, "上课状态才能开始推流"));
            return false;
        }
        if (room.isBackgroundPlay() || room.isAudition() || room.isInvisibleLogin()) {
            return false;
        }
        boolean muted = !room.isTeacherOrAssistant() && room.getRtcManager().isMicForbidden()
                || room.getRtcManager().isAudioForbidden();
        if (muted) {
            room.getErrorListener().onError(new LiveError(-32, "老师禁止打开麦克风"));
            return false;
        }
        if (this.mediaEngine == null) {
            return false;
        }
        if (mediaEngine.isAudioCapturing() &&
                !audioMuted) {
            return false;
        }
        if (TextUtils.isEmpty(publishUrl)) {
            pendingAudioStart = true;
            return false;
        }
        // With video running, muted audio is simply unmuted; otherwise audio that is not yet
        // captured is attached.
        if (isCameraReady() && audioMuted) {
            LogReporter.getInstance().info("livePlayer unMuteAudio");
            mediaEngine.unmuteAudio();
            audioMuted = false;
            if (notify) {
                notifyPublishAv(false);
            }
        } else if (!mediaEngine.isAudioCapturing()) {
            LogReporter.getInstance().info("livePlayer attachAudio");
            mediaEngine.attachAudio();
            audioMuted = false;
            if (notify) {
                notifyPublishAv(true);
            }
        } else if (!audioMuted) {
            return false;
        }
        audioAttached.setValue(true);
        return true;
    }

    /**
     * While video captures, audio is muted rather than detached, so it stays attached to the
     * running push. Without video it is detached and any queued audio open is dropped. Returns
     * false if audio was not capturing.
     */
    private boolean closeAudio(boolean notify) {
        if (room.isBackgroundPlay() || room.isAudition() || room.isInvisibleLogin()) {
            return false;
        }
        if (this.mediaEngine == null) {
            return false;
        }
        if (!mediaEngine.isAudioCapturing()) {
            return false;
        }
        if (isCameraReady()) {
            LogReporter.getInstance().info("livePlayer muteAudio");
            mediaEngine.muteAudio();
            audioMuted = true;
            if (notify) {
                notifyPublishAv(false);
            }
        } else {
            LogReporter.getInstance().info("livePlayer detachAudio");
            mediaEngine.detachAudio();
            pendingAudioStart = false;
            if (notify) {
                notifyPublishAv(true);
            }
        }
        audioAttached.setValue(false);
        return true;
    }

    /**
     * Forwards the negated argument to the stream presenter's video flag. It is skipped while a
     * link switch awaits its publish result, so the teardown and queued reopen of that switch send
     * no intermediate flags.
     */
    private void notifyPublishAv(boolean audioOnly) {
        if (!linkTypeChanged) {
            room.getStreamPresenter().updateVideoFlag(!audioOnly);
        }
    }

    /**
     * Wires four sources onto the main thread. Remote control, delayed 100 ms, goes to
     * onMediaState; control denials go to publishStateSubject; publish results go to
     * onPublishResult; debug switches fed through observeEvents go to onDebugSwitch.
     */
    private void subscribeStreams() {
        mediaStateSubject = PublishSubject.create();
        mediaStateSubscription =
                room.getRoomServer().getObservableOfMediaRemoteControl()
                        .delay(100, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(state -> onMediaState(state));
        publishStateSubject = PublishSubject.create();
        publishStateSubscription =
                room.getRoomServer().getObservableOfMediaRemoteControlDeny()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(state -> onPublishState(state));
        publishResultSubscription =
                room.getRoomServer().getObservableOfMediaPublishRes()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(res -> onPublishResult(res));
        debugSwitchSubject = PublishSubject.create();
        debugSubscription =
                debugSwitchSubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ds -> onDebugSwitch(ds));
    }

    /**
     * Completes the three subjects so downstream subscribers finish, then disposes the
     * subscriptions. After this, no publish results or debug switches are handled.
     */
    private void disposeSubscriptions() {
        mediaStateSubject.onComplete();
        publishStateSubject.onComplete();
        debugSwitchSubject.onComplete();
        ViewUtils.disposeIfActive(statusSubscription);
        ViewUtils.disposeIfActive(mediaStateSubscription);
        ViewUtils.disposeIfActive(publishStateSubscription);
        ViewUtils.disposeIfActive(publishResultSubscription);
        ViewUtils.disposeIfActive(debugSubscription);
    }

    /**
     * Clears publishPending and stores the session id, the IP (nickname), the label (userRole,
     * falling back to nickname) and the port (seatIndex). It then calls switchCamera, which now
     * sees a session and starts the push. Queued opens are replayed only after that, because they
     * return early while publishUrl is empty.
     */
    private void onPublishResult(SessionMessage res) throws Exception {
        publishPending = false;
        LivePlayerLog.logMessageWithTag("******LPRecorderImpl", "getObservableOfMediaPublishRes : " + res.sessionId);
        publishUrl = res.sessionId;
        publishIp = res.nickname;
        publishHost = res.userRole;
        if (TextUtils.isEmpty(publishHost)) {
            publishHost = res.nickname;
        }
        publishPort = res.seatIndex;
        switchCamera();
        if (pendingAudioStart) {
            closeCamera();
            pendingAudioStart = false;
        }
        if (pendingVideoStart) {
            enableFilter();
            pendingVideoStart = false;
        }
        // After the new push is up, clearing linkTypeChanged lets notifyPublishAv send flags
        // again, and linkType is re-set to its current value for its observers.
        if (linkTypeChanged) {
            linkTypeChanged = false;
            linkType.setValue(linkType.getValue());
        }
    }

    /**
     * Same two-phase flow as publishOnUdp, but pushes over RTMP to ip:port with the stream name in
     * the URL. It passes 0 and an empty string instead of the user number and stream key.
     */
    private void publishOnTcp(String roomId, String ip, int port) {
        if (publishPending) {
            return;
        }
        if (TextUtils.isEmpty(publishUrl)) {
            requestPublish();
            return;
        }
        int channelId = sequence % 999;
        streamKey = StreamUrls.buildStreamName(roomId,
                room.getCurrentUser().getNumber(), channelId);
        String rtmpUrl = StreamUrls.buildRtmpUrl(new ChatServer(ip, port).toAddress(), streamKey);
        streamId = mediaEngine.startPublish(rtmpUrl, 0, "");
        LivePlayerLog.logMessageWithTag(tag, "publishOnTCP : roomId " + roomId + " : ip " + ip + " : port " +
                port + " : streamId " + streamId);
        LogReporter.getInstance().info("publishOnTCP : roomId " + roomId + " : ip " + ip + " : port " +
                port + " : streamId " + streamId);
    }

    /**
     * The request carries only currentPreset, so the resolution applied before this call decides
     * the requested stream. Its link type comes from getCameraOptions, so a debug override, or a
     * linkType already updated by isCameraSupported, is what the server receives.
     */
    private void requestPublish() {
        MediaPublishRequest publishConfig = new MediaPublishRequest();
        publishConfig.streams = new ArrayList<>();
        publishConfig.streams.add(currentPreset);
        publishConfig.classId = String.valueOf(room.getCurrentRoom().roomId);
        publishConfig.userId = room.getCurrentUser().userId;
        publishConfig.linkType = getCameraOptions();
        publishConfig.sessionId = publishUrl;
        publishConfig.specialCustomer = room.getRoomConfigInfo().specialCustomer;
        publishConfig.udpForeignProxy = room.getRoomConfigInfo().liveUdpForeignProxy;
        publishConfig.tcpForeignProxy = room.getRoomConfigInfo().liveTcpForeignProxy;
        publishConfig.msConfig = room.getRoomConfigInfo().msConfig;
        publishConfig.userNumber = room.getCurrentUser().number;
        if (!TextUtils.isEmpty(lastTcpIp)) {
            publishConfig.preferredCdn = lastTcpIp;
        }
        room.getRoomServer().sendMediaPublishRequest(publishConfig);
        publishPending = true;
    }

    /**
     * Detaches any capture and sends an unpublish for the current session. It then clears
     * publishUrl and stops the engine push, so the next publish call requests a fresh session.
     * Returns whether audio or video had been running.
     */
    private boolean stopPublishingInternal() {
        boolean hasAudio = mediaEngine.isAudioCapturing();
        boolean hasVideo = mediaEngine.isVideoCapturingNow();
        if (hasAudio) {
            mediaEngine.detachAudio();
            audioAttached.setValue(false);
        }
        if (hasVideo) {
            mediaEngine.detachVideo();
            cameraOpen.setValue(false);
        }
        audioMuted = false;
        room.getRoomServer().requestMediaUnpublish(String.valueOf(room.getCurrentRoom().roomId),
                room.getCurrentUser().userId, publishUrl);
        publishUrl = null;
        mediaEngine.stopPublish();
        LivePlayerLog.logMessageWithTag(tag, "stopPublishingInternal : publishAVClose");
        LogReporter.getInstance().info("stopPublishingInternal : publishAVClose");
        return hasVideo || hasAudio;
    }

    /**
     * With link-type consistency enabled, only a teacher may switch, and only when the login state
     * marks teachers switchable (1). With consistency 0, every user may switch.
     */
    private void initLinkMode() {
        LiveConstants.UserRole roleType = room.getCurrentUser().getType();
        if (room.getRoomConfigInfo().liveLinkTypeConsistency != 0) {
            if (roleType == LiveConstants.UserRole.Teacher) {
                allowLinkSwitch = room.getRoomLoginState().teacherSwitchable == 1;
            } else {
                allowLinkSwitch = false;
            }
        } else {
            allowLinkSwitch = true;
        }
    }

    /**
     * Sets beauty level 0 and clears videoEnabled; reconnectCamera reverses both.
     */
    @Override
    public void pauseCamera() {
        mediaEngine.setBeautyLevel(0);
        videoEnabled.setValue(false);
    }

    /**
     * Restarts a running video capture by detaching and re-attaching it; does nothing when video
     * is not capturing.
     */
    @Override
    public void resumeCamera() {
        if (mediaEngine == null) return;
        if (!mediaEngine.isVideoCapturingNow()) return;
        mediaEngine.detachVideo();
        mediaEngine.attachVideo();
    }

    /**
     * Emits audioAttached, which openAudio sets true and closeAudio and stopPublishingInternal set
     * false.
     */
    @Override
    public Flowable<Boolean> observeCameraOn() {
        return audioAttached.asObservable();
    }

    /**
     * Reports frontCamera, which starts true and is toggled by each flipCamera outside background
     * play.
     */
    @Override
    public boolean isCameraOn() {
        return frontCamera;
    }

    @Override
    public LinkStats getCameraInfo(int code) {
        // -1 is the streamId before any push, so no stats are queried for it.
        if (code == -1) return null;
        return mediaEngine.getPlayInfo(code);
    }

    public LivePlayerController getMediaEngine() {
        return mediaEngine;
    }

    @Override
    public RtcConstants.MirrorMode getVideoState() {
        return RtcConstants.MirrorMode.AUTO_MIRROR;
    }

    @Override
    public String getCameraId() {
        // Current publish session id; null or empty when there is none.
        return publishUrl;
    }

    @Override
    public Flowable<Boolean> observeMicState() {
        // Emits videoEnabled, which pauseCamera and reconnectCamera toggle.
        return videoEnabled.asObservable();
    }


    @Override
    public boolean isRecording() {
        return videoEnabled.getValue();
    }

    @Override
    public float getCameraZoom() {
        return 0;
    }

    /**
     * Clamps by width before applying. Wider than _720 applies _720 and returns error -38;
     * narrower than LOW applies LOW and returns -37; otherwise the value is applied and null is
     * returned. resolveResolution can still lower it, so _720 becomes HIGH in a room without 720p
     * support.
     */
    @Override
    public LiveError createRecorder(LiveConstants.Resolution resolution) {
        if (resolution.getWidth() > LiveConstants.Resolution._720.getWidth()) {
            switchResolution(LiveConstants.Resolution._720);
            return LiveError.ofMessage(-38, "超出可设置分辨率范围，已设置最高分辨率");
        } else if (resolution.getWidth() <
                LiveConstants.Resolution.LOW.getWidth()) {
            switchResolution(LiveConstants.Resolution.LOW);
            return LiveError.ofMessage(-37, "超出可设置分辨率范围，已设置最低分辨率");
        } else {
            switchResolution(resolution);
            return null;
        }
    }

    /**
     * resetCamera disables engine video and releaseCamera enables it again.
     */
    @Override
    public void resetCamera() {
        mediaEngine.setVideoEnabled(false);
    }

    @Override
    public Flowable<LiveConstants.Resolution> observeVideoStatus() {
        return resolution.asObservable();
    }

    /**
     * Uses the debug override's host and port when set, otherwise the address from the last
     * publish result or setCameraParam. Both cases are labeled with publishHost.
     */
    @Override
    public ChatServer getRenderer() {
        ChatServer server;
        if (debugLinkSwitch != null) {
            server = new ChatServer(debugLinkSwitch.host, debugLinkSwitch.port);
        } else {
            server = new ChatServer(publishIp, publishPort);
        }
        server.label = publishHost;
        return server;
    }

    @Override
    public boolean isFrontCamera() {
        // True only when audio is captured and not muted, that is, when audio is actually live.
        if (mediaEngine == null) {
            return false;
        }
        return !audioMuted
                && mediaEngine.isAudioCapturing();
    }

    @Override
    public void startCamera() {
        closeAudio(true);
    }

    /**
     * Must run during class and before any video open. It creates a GL surface view set as a media
     * overlay, or a texture view, per the widget's preference. The view becomes the engine's local
     * preview and the widget's holder, and both are stored for openCamera.
     */
    @Override
    public void setCameraView(LPCameraView widget) {
        if (!room.getRtcManager().isClassStarted()) {
            room.getErrorListener().onError(LiveError.ofMessage(-53, "上课状态才能开始推流"));
            return;
        }
        if (widget.getPreferredViewType() == LiveConstants.RenderView.SURFACE_VIEW) {
            CameraGLSurfaceView mCameraView = new CameraGLSurfaceView(widget.getContext());
            mCameraView.setZOrderMediaOverlay(true);
            cameraSurface = mCameraView;
            mediaEngine.setLocalPreview(mCameraView);
        } else {
            CameraGLTextureView mTextureView = new CameraGLTextureView(widget.getContext());
            cameraSurface = mTextureView;
            mediaEngine.setLocalPreviewTexture(mTextureView);
        }
        widget.setHolderView(cameraSurface);
        lpCameraView = widget;
    }

    @Override
    public Flowable<RtcEngineObserver.MediaStats> observeCameraStatus() {
        return Flowable.empty();
    }

    @Override
    public PublishSubject<SpeakerMessage> getCameraStream() {
        // Subject that onMediaState feeds after sending the server response.
        return mediaStateSubject;
    }

    @Override
    public Flowable<LiveConstants.Level> observeResolution() {
        return room.getStreamPresenter().getQualityObservable();
    }

    /**
     * Opens video and audio without per-step notifications and sends one notification if either
     * opened. Queued opens return false, so they trigger no notification here.
     */
    @Override
    public void openCamera() {
        boolean a = openCamera(false);
        boolean b = openAudio(false);
        if (a || b) {
            notifyPublishAv(true);
        }
    }

    @Override
    public void closeCamera() {
        openAudio(true);
    }

    @Override
    public void releaseCamera() {
        mediaEngine.setVideoEnabled(true);
    }

    @Override
    public int getCameraRotation() {
        // Returns the device's camera count from the Android Camera API.
        return Camera.getNumberOfCameras();
    }

    @Override
    public Flowable<Boolean> observeEnabled() {
        return audioEnabled.asObservable();
    }

    @Override
    public Observable<LiveConstants.LifecycleState> observeCameraFrames() {
        return Observable.empty();
    }

    /**
     * Subscriptions are disposed first, so a publish result still in flight is ignored. A live
     * push is then stopped through startMirror.
     */
    @Override
    public void releaseRenderer() {
        disposeSubscriptions();
        if (mediaEngine.isPublishing()) {
            startMirror();
        }
    }

    @Override
    public PublishSubject<DebugState> observeEvents() {
        // Pushing a DebugState into this subject triggers onDebugSwitch on the main thread.
        return debugSwitchSubject;
    }

    @Override
    public Observable<byte[]> getCameraFrames() {
        return frameData.asObservable().toObservable();
    }

    @Override
    public Flowable<NamePair> observeCameraFps() {
        return Flowable.empty();
    }

    @Override
    public void stopPreview() {
        //ignore
    }

    @Override
    public void setCameraStatus(RtcConstants.MirrorMode videoState) {
        //ignore
    }

    @Override
    public Flowable<LiveConstants.TransportProtocol> observeVideoSettings() {
        return linkType.asObservable();
    }

    @Override
    public void startPreview() {
        //ignore
    }

    @Override
    public void setCameraSettings(LiveConstants.Resolution resolution) {
        //ignore
    }

    @Override
    public LiveConstants.Resolution getCameraSettings() {
        // Reports _720 when the room supports 720p, otherwise HIGH.
        if (room != null && room.getRoomConfigInfo().support720p) {
            return LiveConstants.Resolution._720;
        }
        return LiveConstants.Resolution.HIGH;
    }

    @Override
    public int getCameraFacing() {
        // Returns the current sequence counter.
        return sequence;
    }

    @Override
    public void setZoom(float options) {
        //ignore
    }

    @Override
    public void setTorchEnabled(boolean on) {
        // Forwards the flag to the engine's setAudioPcmEnabled.
        mediaEngine.setAudioPcmEnabled(on);
    }

    @Override
    public void setExposure(float compensation) {
        //ignore
    }

    @Override
    public boolean isViewAttached(View view) {
        return false;
        //ignore
    }

    @Override
    public boolean isPreviewing() {
        return false;
    }

    @Override
    public View getCameraViewAs() {
        return cameraSurface;
    }

    /**
     * Ignored during background play; otherwise switches the engine camera and toggles
     * frontCamera.
     */
    @Override
    public void flipCamera() {
        if (room.isBackgroundPlay()) {
            return;
        }
        mediaEngine.switchCamera();
        frontCamera = !frontCamera;
    }

    /**
     * Acts only while a push is live. It notifies if any capture was active, then asks an
     * LPPlayerImpl player presenter to switch to UDP if needed.
     */
    @Override
    public void startMirror() {
        if (!isTorchOn()) {
            return;
        }
        LivePlayerLog.logMessageWithTag(tag, "stopPublishing");
        LogReporter.getInstance().info("stopPublishing");
        if (stopPublishingInternal()) {
            notifyPublishAv(true);
        }
        if (room.getLinkHandler().getPlayerPresenter() instanceof LPPlayerImpl) {
            ((LPPlayerImpl)room.getLinkHandler().getPlayerPresenter()).switchToUdpIfNeeded();
        }
    }

    @Override
    public void stopRecording() {
        //ignore
    }

    @Override
    public void setMirrorEnabled(boolean on) {
        //ignore
    }

    @Override
    public void setCallback(RtcEngine engine) {
        //ignore
    }

    @Override
    public int getRotation() {
        // Id from the last startPublish, -1 before any.
        return streamId;
    }

    @Override
    public void setCameraId(String id) {
        //ignore
    }

    @Override
    public LPCameraView getCameraWidget() {
        return lpCameraView;
    }

    @Override
    public LiveConstants.TransportProtocol getCameraOptions() {
        // A debug override's protocol takes precedence over linkType.
        if (debugLinkSwitch != null) {
            return debugLinkSwitch.session;
        }
        return linkType.getValue();
    }

    @Override
    public void setCameraMode(RtcConstants.MirrorMode streamType) {
        //ignore
    }

    @Override
    public RtcConstants.MirrorMode getCameraMode() {
        return RtcConstants.MirrorMode.AUTO_MIRROR;
    }

    /**
     * streamId is not used; only the user id and the value are forwarded, and a null sink is
     * ignored.
     */
    public void reportStreamStatus(int streamId, int valueAt, AvEventSink avEventSink) {
        if (avEventSink != null) {
            avEventSink.onItemAdded(room.getCurrentUser().userId, valueAt);
        }
    }

    /**
     * Applies a new link type only when switching is allowed and no debug override is set;
     * switching to UDP drops the preferred TCP server. linkType changes before republishing
     * because requestPublish reads it through getCameraOptions. Returns true even when no push is
     * live, in which case only linkType changes.
     */
    @Override
    public boolean isCameraSupported(LiveConstants.TransportProtocol protocol) {
        if (allowLinkSwitch && debugLinkSwitch == null) {
            if (protocol == LiveConstants.TransportProtocol.UDP) {
                lastTcpIp = null;
            }
            linkType.setValue(protocol);
            linkTypeChanged = true;
            LogReporter.getInstance().info("setLinkType " + protocol);
            // Republish over the new link type while keeping the current audio/video state
            if (isTorchOn()) {
                boolean hasAudio = mediaEngine.isAudioCapturing();
                boolean hasVideo = mediaEngine.isVideoCapturingNow();
                if (hasAudio) {
                    mediaEngine.detachAudio();
                }
                if (hasVideo) {
                    mediaEngine.detachVideo();
                }
                // After detaching, the old session is unpublished and publishUrl is cleared, so
                // the publish call below only sends a request. The reopen calls after it then
                // queue in the pending flags until onPublishResult.
                room.getRoomServer().requestMediaUnpublish(String.valueOf(room.getCurrentRoom().roomId),
                        room.getCurrentUser().userId, publishUrl);
                publishUrl = null;
                mediaEngine.stopPublish();
                // When the room allows the stream index to change, the next push uses the next
                // channel; for example, sequence 998 becomes 999, giving channel 0.
                if (room.getRoomConfigInfo().av.liveStreamIndexUnchanged == 0) {
                    sequence++;
                }
                if (protocol == LiveConstants.TransportProtocol.TCP) {
                    publishOnTcp(String.valueOf(config.webrtcSignalUri), publishIp, publishPort);
                } else {
                    publishOnUdp(String.valueOf(config.webrtcSignalUri), publishIp, publishPort);
                }
                if (hasAudio) {
                    closeCamera();
                    if (audioMuted) {
                        mediaEngine.muteAudio();
                    }
                }
                if (hasVideo) {
                    enableFilter();
                }
            }
            return true;
        }
        LivePlayerLog.logMessageWithTag(tag,
                "setLinkType : " + allowLinkSwitch + " ; " + (debugLinkSwitch != null));
        return false;
    }

    /**
     * Switches to TCP with ip as the preferred server, but returns false without switching when ip
     * equals the last one. The ip is recorded even if the switch is then refused, and a null ip
     * throws NullPointerException.
     */
    @Override
    public boolean isCameraCapturing(String ip) {
        if (ip.equals(lastTcpIp)) {
            return false;
        } else {
            lastTcpIp = ip;
        }
        LiveConstants.TransportProtocol sessionType = LiveConstants.TransportProtocol.TCP;
        return isCameraSupported(sessionType);
    }

    /**
     * allowLinkSwitch is forced true first so the event's link type is applied whatever the
     * previous permission, unless a debug override is set. It is then recomputed with
     * initLinkMode's rules, using the event's teacherSwitchable.
     */
    public void onRoomSettings(LinkSwitchMessage event) {
        if (room == null) {
            return;
        }
        allowLinkSwitch = true;
        this.isCameraSupported(event.linkType);
        if (room.getRoomConfigInfo().liveLinkTypeConsistency != 0) {
            if (room.getCurrentUser().getType() == LiveConstants.UserRole.Teacher) {
                allowLinkSwitch = event.teacherSwitchable == 1;
            } else {
                allowLinkSwitch = false;
            }
        }
    }

    @Override
    public String getCameraName() {
        return streamKey;
    }

    @Override
    public void disableCamera() {
        //ignore
    }

    /**
     * Returns the engine's current capture width and height in one reused ResolutionPoint, so a
     * caller keeping an earlier result sees later values.
     */
    @Override
    public ResolutionPoint getFilter() {
        if (streamInfo == null) {
            streamInfo = new ResolutionPoint(mediaEngine.getCurrentWidth(),
                    mediaEngine.getCurrentHeight());
        } else {
            streamInfo.x = mediaEngine.getCurrentWidth();
            streamInfo.y = mediaEngine.getCurrentHeight();
        }
        return streamInfo;
    }

    /**
     * Opens video with notification; stopFilter closes it.
     */
    @Override
    public void enableFilter() {
        openCamera(true);
    }

    /**
     * Closing video first means closeAudio then sees no video and detaches audio instead of muting
     * it; one combined notification follows.
     */
    @Override
    public void startRecording() {
        boolean a = closeCamera(false);
        boolean b = closeAudio(false);
        if (a || b) {
            notifyPublishAv(true);
        }
    }

    @Override
    public void stopFilter() {
        closeCamera(true);
    }

    @Override
    public LiveConstants.Resolution getResolution() {
        return this.resolution.getValue();
    }

    @Override
    public Flowable<Boolean> observeTorch() {
        return cameraOpen.asObservable();
    }

    /**
     * Pushes directly over RTP to the given host and port without a publish request, naming the
     * stream from room.getCurrentRoom().roomId. The host becomes both publishIp and publishHost
     * for getRenderer, and resumeCamera then restarts a running video capture.
     */
    @Override
    public void setCameraParam(String localHost, int port) {
        int channelId = sequence % 999;
        String streamKey = StreamUrls.buildStreamName(String.valueOf(room.getCurrentRoom().roomId),
                room.getCurrentUser().getNumber(), channelId);
        String rtpUrl = StreamUrls.buildRtpUrl(localHost, port);
        this.publishIp = localHost;
        this.publishHost = localHost;
        this.publishPort = port;
        streamId = mediaEngine.startPublish(rtpUrl,
                Integer.parseInt(room.getCurrentUser().getNumber()), streamKey);
        resumeCamera();
    }

    @Override
    public boolean isTorchOn() {
        // Reports whether the engine is pushing; false without an engine.
        if (mediaEngine == null) {
            return false;
        }
        return mediaEngine.isPublishing();
    }

    @Override
    public void reconnectCamera() {
        mediaEngine.setBeautyLevel(1);
        videoEnabled.setValue(true);
    }

    @Override
    public float getZoom() {
        return 0;
    }

    /**
     * Starts a push, or with no session only requests one. It uses the debug override's address
     * and protocol when set, otherwise the negotiated address and linkType. If no push is running
     * afterwards, for example when only a request was sent, an LPPlayerImpl player presenter is
     * asked to switch to UDP if needed.
     */
    @Override
    public void switchCamera() {
        if (!room.getRtcManager().isClassStarted()) {
            room.getErrorListener().onError(LiveError.ofMessage(-53, "上课状态才能开始推流"));
            return;
        }
        if (room.isBackgroundPlay() || room.isAudition() || room.isInvisibleLogin()) {
            return;
        }
        if (debugLinkSwitch != null) {
            String roomId = String.valueOf(config.webrtcSignalUri);
            String ipAddress = debugLinkSwitch.host;
            int port = debugLinkSwitch.port;
            if (debugLinkSwitch.session == LiveConstants.TransportProtocol.TCP) {
                publishOnTcp(roomId, ipAddress, port);
            } else {
                publishOnUdp(roomId, ipAddress, port);
            }
        } else {
            LiveConstants.TransportProtocol preferSessionType = linkType.getValue();
            if (preferSessionType == LiveConstants.TransportProtocol.TCP) {
                publishOnTcp(String.valueOf(config.webrtcSignalUri), publishIp, publishPort);
                // linkType is re-set to the protocol just used.
                linkType.setValue(LiveConstants.TransportProtocol.TCP);
            } else {
                publishOnUdp(String.valueOf(config.webrtcSignalUri), publishIp, publishPort);
                linkType.setValue(LiveConstants.TransportProtocol.UDP);
            }
        }
        if (room.getLinkHandler().getPlayerPresenter() instanceof LPPlayerImpl && !isTorchOn()) {
            ((LPPlayerImpl)room.getLinkHandler().getPlayerPresenter()).switchToUdpIfNeeded();
        }
    }

    @Override
    public boolean isCameraReady() {
        // Video capture state is what openAudio and closeAudio use to choose mute versus attach or
        // detach.
        if (this.mediaEngine == null) return false;
        return this.mediaEngine.isVideoCapturingNow();
    }

    /**
     * Subject fed with remote-control denials.
     */
    public PublishSubject<SpeakerMessage> getPublishStateSubject() {
        return publishStateSubject;
    }
}

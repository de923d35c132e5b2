/*
 * Manages one local RTC publishing session by passing requests to an RtcEngine and reporting
 * results through RoomSession presenters. Publishing starts through switchCamera and
 * primaryPublish, or through doPublish, which postDoPublish posts to the main thread.
 * onPublishResult then replays whatever was deferred while the engine was not ready, using the
 * videoPending, audioPending, pendingAttach and pendingRender flags. A resolution change runs
 * createRecorder, applyResolution, applyVideoResolution and clampResolution in that order.
 * Reactive subscriptions are built in the constructor and torn down by releaseRenderer; after that
 * call sdkContext and engine are null, so nothing else may be called.
 */
package app.player;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;

import app.util.LivePlayerLog;
import app.util.ObservableValue;
import app.util.ViewUtils;

import app.classroom.model.ChatServer;
import app.classroom.model.NamePair;
import app.classroom.model.ResolutionPoint;

import app.stream.StreamSource;

import presenter.CameraPresenter;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import model2.Item;

import io.reactivex.Flowable;

import app.model2.SpeakerMessage;

import app.brivirex.RtcEngine;
import app.brivirex.RtcEngineObserver;

import bjy.rtc.ErrorCode;
import bjy.rtc.RtcConstants;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import app.core2.DebugState;
import app.core2.RoomJoiner;

import camera.capture.LinkStats;

import logging.LogReporter;

import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

/**
 * 视频推流控制类
 */
public class RtcRecorderImpl implements StreamSource, CameraPresenter {
    private final String TAG = "LPRTCRecorderImpl";
    /**
     * Static, so the value is shared by every instance. openVideoInternal re-applies it through
     * engine.setVolumeScale only when it is above zero.
     */
    public static float beautyLevel = 0f;
    /**
     * Static and shared like beautyLevel. openVideoInternal re-applies it through
     * engine.setBrightness only when it is above zero; getCameraZoom also returns it.
     */
    public static float whiteningLevel = 0f;
    private RtcEngine engine;
    /**
     * Record whether video and audio were last opened or closed here. observeTorch exposes
     * videoState and observeCameraOn exposes audioState.
     */
    private ObservableValue<Boolean> videoState, audioState;
    private ObservableValue<LiveConstants.Level> mediaState;
    private ObservableValue<RtcEngineObserver.MediaStats> streamState;
    private ObservableValue<NamePair> streamInfo;
    /**
     * Starts true and is flipped only by onDebugEvent; observeEnabled exposes it.
     */
    public ObservableValue<Boolean> debugVideoSwitch;
    /**
     * Created in initSubscriptions. Setting it to true makes onPreviewVisible re-run setCameraView
     * with the stored cameraView.
     */
    private ObservableValue<Boolean> previewSwitch;
    private boolean frontCamera = true;
    /**
     * Defaults to LOW and is replaced in the constructor for rooms other than NewSmallGroup. After
     * the first applyVideoResolution it always holds a clamped value.
     */
    private LiveConstants.Resolution resolution = LiveConstants.Resolution.LOW;
    private PublishSubject<DebugState> debugEvents;
    private boolean debugLinkEnabled = false;
    /**
     * pendingRender means a view arrived before the engine was ready; onPublishResult consumes it.
     * engineReady is set by doPublish and cleared by stopPreview and by setCallback(null).
     * videoEnabled is the last flag given to setMirrorEnabled in dual-stream rooms.
     */
    private boolean pendingRender, engineReady, videoEnabled;
    /**
     * Upper bound that is compared against Resolution widths. It is replaced by setCameraSettings,
     * or in the constructor by smallCourseResolution.width.
     */
    private int maxResolutionHeight = LiveConstants.Resolution._720.getWidth();
    private RtcEngine.VideoView renderView;
    /**
     * engineMirrorMode is what goes to engine.setVideoProfile and localMirrorMode is what goes to
     * engine.setAudioProfile. A special room with mixType 1 forces both back to AUTO_MIRROR.
     */
    private RtcConstants.MirrorMode engineMirrorMode = RtcConstants.MirrorMode.AUTO_MIRROR, localMirrorMode = RtcConstants.MirrorMode.AUTO_MIRROR;
    private Disposable debugSub, previewSub, mirrorSub;
    private RoomSession sdkContext;
    /**
     * A null value is read as INIT by getCurrentState. disposeSubscriptions completes it, which
     * ends every observeCameraFrames stream.
     */
    private BehaviorSubject<LiveConstants.LifecycleState> recordState;

    /**
     * Set when isViewAttached runs before the engine is initialized. onPublishResult then binds
     * pendingView and clears the flag, as stopRecording also does.
     */
    private boolean pendingAttach;
    private LPCameraView cameraView;
    private View pendingView;
    private Handler mainHandler;
    private ChatServer streamUrls;
    /**
     * Counts scheduled publish retries over the object's lifetime; onEngineError stops scheduling
     * more once it reaches 3.
     */
    private int retryCount;
    /**
     * Carries each remote-control message on after sendPublishFrame has answered the server;
     * getCameraStream exposes it.
     */
    private PublishSubject<SpeakerMessage> publishFrames;
    private Disposable frameSub;
    private PublishSubject<SpeakerMessage> mediaFrames;
    private Disposable mediaSub;

    /**
     * Stay true once set, because restartPublishing ORs them with the engine's current state. They
     * decide what setAudioMute re-publishes after a restart.
     */
    private boolean videoPublishing;
    private boolean audioPublishing;
    /**
     * Set by primaryPublish and cleared by startMirror. doPublish reads it to start a publish that
     * was asked for before the engine was ready.
     */
    private boolean publishRequested;
    /**
     * Ensures the initial setAudioMute(false, false) start runs once per session.
     * restartPublishing and primaryPublish set it, and startMirror clears it.
     */
    private boolean publishStarted;
    /**
     * Mark opens that must be retried in onPublishResult because the engine was not initialized
     * yet.
     */
    private boolean videoPending;
    private boolean audioPending;

    /**
     * Builds a fresh engine video view, of surface type when the camera view prefers SURFACE_VIEW,
     * with fit or fill taken from its aspect setting. It hands the display view to cameraView and
     * starts the preview. It returns silently when there is no camera view or the engine gives no
     * view.
     */
    private void setupPreviewView() {
        if (cameraView == null) {
            return;
        }
        renderView = engine.createVideoView(cameraView.getPreferredViewType() == LiveConstants.RenderView.SURFACE_VIEW ? true : false);
        if (renderView == null) {
            return;
        }
        LivePlayerLog.logMessageWithTag(TAG, "doSetPreView");
        renderView.setFitMode(cameraView.getAspectRatio() == LiveConstants.ScaleMode.Fit ? RtcConstants.RenderMode.BJYRtcRenderModeFit : RtcConstants.RenderMode.BJYRtcRenderModeFill);
        cameraView.setHolderView(renderView.getDisplayView());
        engine.startPreview(renderView);
    }

    private void applyRotation() {
        // Applies only in rooms with mixType 3 or 4. Values equal to Rotation_0 are skipped, so
        // the engine keeps whatever it already had.
        if (sdkContext.getCurrentRoom().mixType == 3 || sdkContext.getCurrentRoom().mixType == 4) {
            if (RoomJoiner.orientation != RtcConstants.VideoRotation.Rotation_0) {
                engine.setRole(RoomJoiner.orientation);
            }
            if (RoomJoiner.defaultOrientation != RtcConstants.VideoRotation.Rotation_0) {
                engine.setRotation(RoomJoiner.defaultOrientation);
            }
        }
    }

    private LiveConstants.LifecycleState getCurrentState() {
        LiveConstants.LifecycleState currentState = recordState.getValue();
        return currentState == null ? LiveConstants.LifecycleState.INIT : currentState;
    }

    /**
     * Rebuilds the publish while keeping the media on. For example, if engine.isVideoEnabled() is
     * false but videoPublishing was already true, video stays true and is re-published by
     * setAudioMute. Both flags are also copied into the pending flags so onPublishResult reopens
     * the media after the restart.
     */
    private void restartPublishing() {
        if (engine == null) {
            return;
        }
        videoPublishing = engine.isVideoEnabled() || videoPublishing ? true : false;
        videoPending = videoPublishing;
        audioPublishing = engine.isMuted() || audioPublishing ? true : false;
        audioPending = audioPublishing;
        engine.leaveChannel();
        engine.startRecording();
        // Re-binds the preview. If engineReady is false this only sets pendingRender, and
        // onPublishResult finishes the binding.
        setCameraView(cameraView);
        engine.setAudioMute(audioPublishing, videoPublishing);
        // Marks the publish as started so doPublish and primaryPublish do not issue a second
        // start.
        publishStarted = true;
    }

    /**
     * Runs on the main handler 2 s after onEngineError. The count is raised only when the retry
     * actually runs.
     */
    private void retryPublish() {
        restartPublishing();
        retryCount++;
        LivePlayerLog.logMessageWithTag(TAG, "onOccurError: publish failed,try again count=" + retryCount);
    }

    /**
     * Main-thread entry point reached through postDoPublish. It marks the engine ready first, so
     * later setCameraView calls render at once instead of deferring. It then re-applies the
     * clamped resolution and forces a dual-stream re-evaluation. Finally it starts a publish that
     * primaryPublish requested while engineReady was false: publishRequested is true and
     * publishStarted is false, so setAudioMute(false, false) runs here.
     */
    private void doPublish() {
        engineReady = true;
        applyVideoResolution(resolution);
        // force=true re-checks the dual-stream state even when the desired value matches
        // sdkContext.isPublishing().
        updateCameraState(videoEnabled && resolution.getWidth() > sdkContext.getRoomConfigInfo().videoStreamLowHeight, true);
        if (!engine.isInitialized() && publishRequested && !publishStarted) {
            engine.setAudioMute(false, false);
            LivePlayerLog.logMessageWithTag(TAG, "rtcEngine publishing...");
            if (debugLinkEnabled && cameraView != null) {
                previewSwitch.setValue(true);
            }
        }
    }

    /**
     * Receives each value of the session-status stream from subscribeMirrorChanges. It sets both
     * stored modes and pushes the video profile. The front camera gets the toMirrorMode variant of
     * the audio profile.
     */
    private void onMirrorModeChanged(RtcConstants.MirrorMode profile) throws Exception {
        engineMirrorMode = profile;
        localMirrorMode = profile;
        setCameraStatus(profile);
        applyEngineMirror(isFrontCamera() ? toMirrorMode(profile) : profile);
    }

    /**
     * Stores and pushes the clamped resolution and re-checks dual-stream video. Other layouts also
     * ask the room server for a cloud-record size, passing height before width, when the current
     * user equals getRemoteUser and class has started. Local record state is pushed again while
     * isTorchOn is true.
     */
    private void applyResolution(LiveConstants.Resolution profile) {
        applyVideoResolution(profile);
        // Reads the resolution field, which applyVideoResolution has just set, so the comparison
        // uses the clamped value and not the raw argument.
        updateCameraState(videoEnabled && resolution.getWidth() > sdkContext.getRoomConfigInfo().videoStreamLowHeight, false);
        if (sdkContext.getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup && sdkContext.getCurrentUser().equals(sdkContext.getRemoteUser()) && sdkContext.getRtcManager().isClassStarted()) {
            sdkContext.getRoomServer().requestCloudRecordResolution(sdkContext.getCurrentUser().userId, profile.getHeight(), profile.getWidth());
        }

        if (sdkContext.getRtcManager().isClassStarted() && isTorchOn()) {
            sdkContext.getStreamPresenter().pushLocalRecordState();
        }
    }

    /**
     * NewSmallGroup keeps any value. Elsewhere _1080 drops to _720, and _720 drops to HIGH when
     * the room lacks 720p support. For example, _1080 without support720p becomes _720 and then
     * HIGH. The recursive call returns HIGH unchanged because HIGH matches neither rule.
     */
    private LiveConstants.Resolution clampResolution(LiveConstants.Resolution profile) {
        if (sdkContext.getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            return profile;
        }
        if (profile == LiveConstants.Resolution._1080) {
            profile = LiveConstants.Resolution._720;
        }
        if (!sdkContext.getRoomConfigInfo().support720p && profile == LiveConstants.Resolution._720) {
            profile = clampResolution(LiveConstants.Resolution.HIGH);
        }
        return profile;
    }

    /**
     * Only a true value acts; false leaves the current preview as it is.
     */
    private void onPreviewVisible(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            if (cameraView != null) {
                setCameraView(cameraView);
            }
        }
    }

    private void dispatchMediaFrame(SpeakerMessage frame) throws Exception {
        mediaFrames.onNext(frame);
    }

    /**
     * Returns false and reports error -53 when class has not started. In a paused session it plays
     * the session leader's stream into cameraView and fails only when the leader is unchecked and
     * the access check fails. Otherwise, when the engine is not initialized, it just marks video
     * pending for onPublishResult. It returns true without work when the camera is already ready.
     * The argument decides whether media state is pushed here; openCamera passes false so it can
     * push once.
     */
    private boolean openVideoInternal(boolean b) {
        if (!sdkContext.getRtcManager().isClassStarted()) {
            sdkContext.getErrorListener().onError(LiveError.ofMessage(-53, "上课状态才能开始推流"));
            return false;
        }

        if (sdkContext.getSessionControl().isSessionPaused()) {
            Item item = sdkContext.getSessionControl().getSessionLeader();
            sdkContext.getLinkHandler().getPlayerPresenter().playVideoStream(item.getSubject(), cameraView);
            if (!item.isChecked() && !sdkContext.getSessionControl().checkSessionAccess(item.getItem().getId(), true, false)) {
                return false;
            }
        } else {
            if (!isCameraReady()) {
                if (!engine.isInitialized()) {
                    videoPending = true;
                    LogReporter.getInstance().info("打开视频 isPublished=false");
                    return false;
                }
                videoPending = true;
                LivePlayerLog.logMessageWithTag(TAG, "attachVideoInternal isVideoAttached()" + isCameraReady());
                engine.getAudioLevel(false);
                // Takes the camera side from engine.isPreviewing, so a later flipCamera starts
                // from the engine's view.
                frontCamera = engine.isPreviewing();
                LogReporter.getInstance().info("打开视频成功");
                RtcConstants.MirrorMode profile = localMirrorMode;
                applyEngineMirror(isFrontCamera() ? toMirrorMode(localMirrorMode) : profile);
                // Special rooms with mixType 3 or 4 get Rotation_270 first. applyRotation may then
                // override it with the RoomJoiner values.
                if (sdkContext.isSpecialRoom()) {
                    if (sdkContext.getCurrentRoom().mixType == 3 || sdkContext.getCurrentRoom().mixType == 4) {
                        engine.setRole(RtcConstants.VideoRotation.Rotation_270);
                    }
                }
                applyRotation();
                // A zero level is skipped, so the engine keeps its own default.
                if (beautyLevel > 0) engine.setVolumeScale(beautyLevel);
                if (whiteningLevel > 0) engine.setBrightness(whiteningLevel);
                videoState.setValue(true);
                if (b && !sdkContext.getSessionControl().isSessionPaused()) {
                    updateMediaState(true);
                }
            }
        }
        return true;
    }

    /**
     * Answers the server with the frame's audioOn and videoOn before passing the frame on to
     * subscribers.
     */
    private void sendPublishFrame(SpeakerMessage frame) throws Exception {
        sdkContext.getRoomServer().sendMediaRemoteControlResponse(sdkContext.getCurrentUser().userId, frame.audioOn, frame.videoOn);
        publishFrames.onNext(frame);
    }

    /**
     * Has the same class-started check as openVideoInternal. While the engine is not initialized
     * it only sets audioPending and returns false, and onPublishResult later calls it again.
     */
    private boolean openAudioInternal(boolean b) {
        if (!sdkContext.getRtcManager().isClassStarted()) {
            sdkContext.getErrorListener().onError(LiveError.ofMessage(-53, "上课状态才能开始推流"));
            return false;
        }
        if (!engine.isInitialized()) {
            LogReporter.getInstance().info("打开音频 isPublished=false");
            audioPending = true;
            return false;
        }
        audioPending = false;
        audioState.setValue(true);
        engine.getVolume(false);
        LogReporter.getInstance().info("打开音频成功");
        if (b) updateMediaState(true);
        return true;
    }

    private void initSubscriptions() {
        publishFrames = PublishSubject.create();
        // Remote-control requests wait 100 ms and then move to the main thread. sendPublishFrame
        // therefore never runs on the delivery thread.
        frameSub = sdkContext.getRoomServer().getObservableOfMediaRemoteControl()
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendPublishFrame);

        mediaFrames = PublishSubject.create();
        mediaSub = sdkContext.getRoomServer().getObservableOfMediaRemoteControlDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dispatchMediaFrame);

        // Debug events are switched to the main thread before onDebugEvent touches the engine and
        // view state.
        debugEvents = PublishSubject.create();
        debugSub = debugEvents
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDebugEvent);

        previewSwitch = new ObservableValue<>(false);
        previewSub = previewSwitch.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPreviewVisible);
    }

    /**
     * Completes the subjects first, so their subscribers see onComplete, and then disposes the
     * upstream subscriptions. mirrorSub exists only if subscribeMirrorChanges was called.
     */
    private void disposeSubscriptions() {
        publishFrames.onComplete();
        mediaFrames.onComplete();

        ViewUtils.disposeIfActive(frameSub);
        ViewUtils.disposeIfActive(mediaSub);

        debugEvents.onComplete();
        recordState.onComplete();

        ViewUtils.disposeIfActive(debugSub);
        ViewUtils.disposeIfActive(previewSub);
        ViewUtils.disposeIfActive(mirrorSub);
    }

    /**
     * The given profile always reaches the engine. In a special room with mixType 1 only the
     * stored localMirrorMode is reset to AUTO_MIRROR.
     */
    private void applyEngineMirror(RtcConstants.MirrorMode profile) {
        if (engine != null) {
            if (sdkContext.isSpecialRoom()) {
                if (sdkContext.getCurrentRoom().mixType == 1) {
                    localMirrorMode = RtcConstants.MirrorMode.AUTO_MIRROR;
                }
            }
            engine.setAudioProfile(profile);
        }
    }

    /**
     * Clamps, stores and pushes the stream code. For example, _720 in a room without 720p support
     * is stored as HIGH and sent as code 1.
     */
    private void applyVideoResolution(LiveConstants.Resolution profile) {
        profile = clampResolution(profile);
        resolution = profile;
        engine.setStreamId(resolutionToCode(profile));
    }

    /**
     * Acts only in dual-stream rooms. It runs when the desired video state differs from
     * sdkContext.isPublishing() or when forced. A negative getNetworkQuality result leaves
     * everything unchanged. The publish is restarted only on an initialized engine, but the new
     * state is recorded either way.
     */
    private void updateCameraState(boolean isVideoOn, boolean force) {
        if (sdkContext.getRoomConfigInfo().isUseDualStreamLowVideo()) {
            if (isVideoOn != sdkContext.isPublishing() || force) {
                if (engine.getNetworkQuality(isVideoOn) >= 0) {
                    if (engine.isInitialized()) {
                        restartPublishing();
                    }
                    sdkContext.setPublishingState(isVideoOn);
                }
            }
        }
    }

    /**
     * Special rooms keep the mode. Elsewhere AUTO_MIRROR becomes HORIZONTAL_MIRROR and
     * VERTICAL_MIRROR becomes HORIZONTAL_VERTICAL_MIRROR; other modes pass through.
     */
    private RtcConstants.MirrorMode toMirrorMode(RtcConstants.MirrorMode profile) {
        if (sdkContext.isSpecialRoom()) {
            return profile;
        }
        if (profile == RtcConstants.MirrorMode.AUTO_MIRROR) {
            profile = RtcConstants.MirrorMode.HORIZONTAL_MIRROR;
        } else if (profile == RtcConstants.MirrorMode.VERTICAL_MIRROR) {
            profile = RtcConstants.MirrorMode.HORIZONTAL_VERTICAL_MIRROR;
        }
        return profile;
    }

    /**
     * Maps a resolution to the engine's stream code: _1080 gives 3, _720 gives 2, HIGH gives 1 and
     * _360 gives 4. LOW and any other value fall through to 0.
     */
    private int resolutionToCode(LiveConstants.Resolution profile) {
        switch (profile) {
            case _1080:
                return 3;
            case _720:
                return 2;
            case HIGH:
                return 1;
            case _360:
                return 4;
        }
        return 0;
    }

    /**
     * For the AV switch, debugVideoSwitch changes only when it disagrees with camera readiness.
     * Then active with isCameraOn false calls closeCamera, which runs openAudioInternal. Inactive
     * with isCameraOn true calls startCamera, which runs closeAudioInternal. The link switch logs
     * the engine SDK version and enables debugLinkEnabled, which lets doPublish turn previewSwitch
     * on. It also subscribes the engine to the message.
     */
    private void onDebugEvent(DebugState result) throws Exception {
        if (result.type == DebugState.DebugType.TYPE_DEBUG_AV_SWITCH) {
            if (result.enabled) {
                if (!isCameraReady()) {
                    debugVideoSwitch.setValue(true);
                }
            } else {
                if (isCameraReady()) {
                    debugVideoSwitch.setValue(false);
                }
            }
            if (result.active) {
                if (!isCameraOn()) {
                    closeCamera();
                }
            } else {
                if (isCameraOn()) {
                    startCamera();
                }
            }
        } else if (result.type == DebugState.DebugType.TYPE_DEBUG_LINK_SWITCH) {
            LivePlayerLog.logMessageWithTag(TAG, "mediaServers : " + (engine != null ? engine.getSdkVersion() : null));
            debugLinkEnabled = true;
            if (engine != null) {
                engine.subscribe(result.message);
            }
        }
    }

    public RtcRecorderImpl(RtcEngine engine, RoomSession sdkContext) {
        this.engine = engine;
        this.sdkContext = sdkContext;
        videoState = new ObservableValue<>(false);
        audioState = new ObservableValue<>(false);
        mediaState = new ObservableValue<>();
        streamState = new ObservableValue<>();
        streamInfo = new ObservableValue<>();
        debugVideoSwitch = new ObservableValue<>(true);
        mainHandler = new Handler(Looper.getMainLooper());
        streamUrls = new ChatServer();
        recordState = BehaviorSubject.create();
        // NewSmallGroup rooms only raise or lower the cap, and only when smallCourseResolution is
        // set. Other rooms take their starting resolution from getDefinition, with true for
        // students that have no replaceUserNumber.
        if (sdkContext.getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            if (sdkContext.getRoomConfigInfo().smallCourseResolution != null) {
                maxResolutionHeight = sdkContext.getRoomConfigInfo().smallCourseResolution.width;
            }
        } else {
            resolution = sdkContext.getRoomConfigInfo().getDefinition(TextUtils.isEmpty(sdkContext.getCurrentUser().replaceUserNumber) && sdkContext.getCurrentUser().getType() == LiveConstants.UserRole.Student);
        }
        LivePlayerLog.logMessageWithTag(TAG, "maxResolutionHeight:" + maxResolutionHeight);
        // Runs last because the subscriptions dereference sdkContext.
        initSubscriptions();
    }

    @Override
    public void setCallback(RtcEngine engine) {
        this.engine = engine;
        if (engine == null) {
            engineReady = false;
        }
    }

    @Override
    public LinkStats getCameraInfo(int cameraIndex) {
        return new LinkStats();
    }

    @Override
    public float getCameraZoom() {
        return whiteningLevel;
    }

    @Override
    public LiveError createRecorder(LiveConstants.Resolution resId) {
        if (isPreviewing()) {
            return LiveError.ofMessage(-68, "正在屏幕分享，不能切换分辨率");
        }
        int maxHeight = Math.min(maxResolutionHeight, LiveConstants.Resolution._1080.getWidth());
        if (resId.getWidth() > maxHeight) {
            applyResolution(LiveConstants.Resolution.fromCode(LiveConstants.Resolution.codeFor(maxHeight)));
            return LiveError.ofMessage(-38, "超出可设置分辨率范围，已设置最高分辨率");
        }
        if (resId.getWidth() < LiveConstants.Resolution.LOW.getWidth()) {
            applyResolution(LiveConstants.Resolution.LOW);
            return LiveError.ofMessage(-37, "超出可设置分辨率范围，已设置最低分辨率");
        }
        applyResolution(resId);
        return null;
    }

    @Override
    public Flowable<LiveConstants.Resolution> observeVideoStatus() {
        return Flowable.empty();
    }

    @Override
    public void releaseCamera() {

    }

    @Override
    public ChatServer getRenderer() {
        return streamUrls;
    }

    @Override
    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    public boolean isCameraSupported(LiveConstants.TransportProtocol type) {
        return false;
    }

    @Override
    public void setCameraId(String id) {
        if (engine != null) {
            engine.joinChannel(id, 0);
        }
    }

    @Override
    public void startCamera() {
        closeAudioInternal(true);
    }

    @Override
    public void setCameraView(LPCameraView cameraView) {
        if (!sdkContext.getRtcManager().isClassStarted()) {
            sdkContext.getErrorListener().onError(LiveError.ofMessage(-53, "上课状态才能开始推流"));
            return;
        }
        this.cameraView = cameraView;
        if (renderView != null) {
            renderView.release();
        }
        if (engine != null && cameraView != null) {
            if (!engineReady) {
                pendingRender = true;
                return;
            }
            setupPreviewView();
        }
    }

    @Override
    public Flowable<Boolean> observeMicState() {
        return Flowable.empty();
    }

    @Override
    public Flowable<Boolean> observeCameraOn() {
        return audioState.asObservable();
    }

    @Override
    public Flowable<Boolean> observeTorch() {
        return videoState.asObservable();
    }

    @Override
    public Flowable<RtcEngineObserver.MediaStats> observeCameraStatus() {
        return streamState.asObservable();
    }

    @Override
    public Flowable<Boolean> observeEnabled() {
        return debugVideoSwitch.asObservable();
    }

    @Override
    public boolean isCameraOn() {
        if (engine == null) {
            return false;
        }
        return engine.isMuted();
    }

    @Override
    public RtcConstants.MirrorMode getVideoState() {
        return engineMirrorMode;
    }

    @Override
    public RtcConstants.MirrorMode getCameraMode() {
        return localMirrorMode;
    }

    @Override
    public void setCameraSettings(LiveConstants.Resolution profile) {
        maxResolutionHeight = profile.getWidth();
    }

    @Override
    public LiveConstants.Resolution getCameraSettings() {
        int maxHeight = Math.min(maxResolutionHeight, LiveConstants.Resolution._1080.getWidth());
        LiveConstants.RoomLayout layout = sdkContext.getCurrentRoom().roomType;

        if (layout == LiveConstants.RoomLayout.Multi) {
            if (sdkContext.getRoomConfigInfo().support720p) {
                return LiveConstants.Resolution._720;
            } else
                return LiveConstants.Resolution.HIGH;
        } else if (layout == LiveConstants.RoomLayout.NewSmallGroup) {
            return LiveConstants.Resolution.fromCode(LiveConstants.Resolution.codeFor(maxHeight));
        }
        return LiveConstants.Resolution._720;
    }

    @Override
    public Flowable<LiveConstants.TransportProtocol> observeVideoSettings() {
        return Flowable.empty();
    }

    @Override
    public LiveConstants.TransportProtocol getCameraOptions() {
        return LiveConstants.TransportProtocol.UDP;
    }

    @Override
    public void setCameraMode(RtcConstants.MirrorMode pushMode) {
        if (engine != null) {
            localMirrorMode = pushMode;
            if (sdkContext.isSpecialRoom()) {
                if (sdkContext.getCurrentRoom().mixType == 1)
                    localMirrorMode = RtcConstants.MirrorMode.AUTO_MIRROR;
            }
            engine.setAudioProfile(pushMode);
        }
    }

    @Override
    public void setZoom(float level) {
        beautyLevel = level;
        if (engine != null) engine.setVolumeScale(level);
    }

    @Override
    public void setExposure(float level) {
        whiteningLevel = level;
        if (engine != null) engine.setBrightness(level);
    }

    @Override
    public <T extends View> T getCameraViewAs() {
        return cameraView != null ? (T) cameraView.getHolderView() : null;
    }

    @Override
    public LPCameraView getCameraWidget() {
        return cameraView;
    }

    @Override
    public int getCameraRotation() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 摄像头切换
     */
    @Override
    public void flipCamera() {
        if (engine == null) return;
        if (isPreviewing()) {
            return;
        }
        frontCamera = engine.isPreviewing();
        engine.getStreamId();
        frontCamera = !frontCamera ;
        if (frontCamera) {
            engine.setAudioProfile(toMirrorMode(localMirrorMode));
        } else {
            engine.setAudioProfile(localMirrorMode);
        }
        engine.setVideoProfile(engineMirrorMode);
        applyRotation();
    }
    @Override
    public void disableCamera() {
        if (engine != null) {
            if (sdkContext.getCurrentRoom().mixType != 1){
                engine.stopPreview();
            }
        }
    }
    @Override
    public void resetCamera() {

    }



    /**
     * Forwards to the stream presenter's speaker flag. The open and close paths call it once per
     * user action.
     */
    public void updateMediaState(boolean b) {
        sdkContext.getStreamPresenter().setSpeakerEnabled(b);
    }

    @Override
    public float getZoom() {
        return beautyLevel;
    }

    /**
     * Emitting START makes isPreviewing true until a STOP or ERROR is emitted.
     */
    public void startRecording() {
        sdkContext.getStreamPresenter().setMicEnabled(true);
        recordState.onNext(LiveConstants.LifecycleState.START);
    }

    public void pauseRecording() {
        recordState.onNext(LiveConstants.LifecycleState.PAUSE);
    }

    public void resumeRecording() {
        recordState.onNext(LiveConstants.LifecycleState.RESUME);
    }

    /**
     * A repeated STOP is ignored. The mic flag is cleared only when the camera is not ready.
     */
    public void endRecording(int reason) {
        if (getCurrentState() == LiveConstants.LifecycleState.STOP) {
            return;
        }
        if (!isCameraReady()) {
            sdkContext.getStreamPresenter().setMicEnabled(false);
        }
        recordState.onNext(LiveConstants.LifecycleState.STOP);
    }

    @Override
    public void stopRecording() {
        if (engine != null) {
            if (sdkContext.getCurrentRoom().mixType != 1) {
                pendingAttach = false;
                engine.release();
            }
        }
    }

    @Override
    public void releaseRenderer() {
        disposeSubscriptions();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (renderView != null) {
            renderView.release();
            renderView = null;
        }
        if (engine != null) {
            engine = null;
        }
        sdkContext = null;
        cameraView = null;
    }


    @Override
    public void startMirror() {
        publishStarted = false;
        videoPending = false;
        audioPending = false;
        if (engine == null) return;
        if (audioState.getValue()) {
            audioState.setValue(false);
        }
        if (videoState.getValue()) {
            videoState.setValue(false);
        }
        if (isPreviewing()) {
            stopRecording();
        }
        engine.startRecording();
        if (!isPreviewing()) {
            engine.leaveChannel();
        }
        updateMediaState(true);

        publishRequested = false;
        pendingRender = false;
        sdkContext.getSessionControl().resetSession();
        sdkContext.setPublishingState(false);
        LivePlayerLog.logMessageWithTag(TAG, "stop publishing");
    }

    @Override
    public void setMirrorEnabled(boolean enabled) {
        if (sdkContext.getRoomConfigInfo().isUseDualStreamLowVideo()) {
            videoEnabled = enabled;
            updateCameraState(enabled && resolution.getWidth() > sdkContext.getRoomConfigInfo().videoStreamLowHeight, false);
        }
    }

    @Override
    public void startPreview() {
        if (engine != null) {
            if (sdkContext.getCurrentRoom().mixType != 1) {
                engine.startPreview();
            }
        }
    }

    @Override
    public void stopPreview() {
        engineReady = false;
    }

    @Override
    public boolean isCameraReady() {
        if (engine == null) {
            return false;
        }
        if (sdkContext != null && sdkContext.getSessionControl().isSessionPaused()) {
            return sdkContext.getSessionControl().getSessionLeader().isChecked();
        } else {
            return engine.isVideoEnabled();
        }
    }

    @Override
    public boolean isPreviewing() {
        return getCurrentState() != LiveConstants.LifecycleState.STOP && getCurrentState() != LiveConstants.LifecycleState.ERROR && getCurrentState() != LiveConstants.LifecycleState.INIT;
    }

    @Override
    public void setCameraParam(String key, int value) {

    }

    @Override
    public boolean isCameraCapturing(String id) {
        return false;
    }

    public void onUnpublishResult(int errCode, String userId) {
        LogReporter.getInstance().info("unpublish result......uid=" + userId);
    }

    @Override
    public String getCameraId() {
        return null;
    }

    @Override
    public LiveConstants.Resolution getResolution() {
        return resolution;
    }

    @Override
    public void setCameraStatus(RtcConstants.MirrorMode status) {
        if (engine != null) {
            engineMirrorMode = status;
            if (sdkContext.isSpecialRoom()) {
                if (sdkContext.getCurrentRoom().mixType == 1) {
                    engineMirrorMode = RtcConstants.MirrorMode.AUTO_MIRROR;
                }
            }
            engine.setVideoProfile(status);
        }
    }

    /**
     * Posts to the main looper so doPublish runs after current main-thread work; the argument is
     * not used.
     */
    public void postDoPublish(int delaied) {
        mainHandler.post(() -> doPublish());
    }

    public void onEngineError(ErrorCode error) {
        LivePlayerLog.logTextWithTag(TAG, "onOccurError: " + error.toString());
        // 推流失败时延迟重试，最多三次
        if (error.getCode() == 20004) {
            if (retryCount >= 3) {
                LivePlayerLog.logTextWithTag(TAG, "publish again three times,camera may be used.....");
                return;
            }
            mainHandler.postDelayed(() -> retryPublish(), 2000L);
        }
    }

    @Override
    public Flowable<LiveConstants.Level> observeResolution() {
        return mediaState.asObservable();
    }

    @Override
    public Observable<LiveConstants.LifecycleState> observeCameraFrames() {
        return recordState;
    }

    @Override
    public Observable<byte[]> getCameraFrames() {
        return Observable.empty();
    }

    @Override
    public Flowable<NamePair> observeCameraFps() {
        return streamInfo.asObservable();
    }

    @Override
    public boolean isTorchOn() {
        if (engine == null) {
            return false;
        }
        return engine.isInitialized() || publishRequested;
    }

    public ObservableValue<LiveConstants.Level> getMediaState() {
        return mediaState;
    }

    public ObservableValue<RtcEngineObserver.MediaStats> getStreamState() {
        return streamState;
    }

    public ObservableValue<NamePair> getStreamInfo() {
        return streamInfo;
    }

    public void setErrorState() {
        // Keeps the first terminal state: once STOP or ERROR has been emitted, a later error is
        // not emitted.
        if (getCurrentState() == LiveConstants.LifecycleState.STOP || getCurrentState() == LiveConstants.LifecycleState.ERROR) {
            return;
        }
        if (!isCameraReady()) {
            sdkContext.getStreamPresenter().setMicEnabled(false);
        }

        recordState.onNext(LiveConstants.LifecycleState.ERROR);
    }

    public void setStreamUrls(String pushUrl) {
        // The same URL goes into all three fields of the object that getRenderer returns.
        streamUrls.label = pushUrl;
        streamUrls.ip = pushUrl;
        streamUrls.alias = pushUrl;
    }

    public void logStreamInfo(HashMap<String, String> stats) {
        for (String key : stats.keySet()) {
            LivePlayerLog.logMessageWithTag(TAG, "onStreamInfo: " + key + " = " + stats.get(key));
        }
    }

    @Override
    public boolean isViewAttached(View view) {
        switch (sdkContext.getCurrentRoom().mixType) {
            case 1:
                return false;
        }
        if (sdkContext.getSessionControl().isSessionPaused()) {
            return false;
        }
        if (sdkContext.getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            if (!sdkContext.getSessionControl().getSessionMembers().contains(sdkContext.getCurrentUser())) {
                return false;
            }
        }
        pendingView = view;
        if (engine != null && engine.isInitialized()) {
            pendingAttach = false;
            if (!isCameraReady()) {
                openVideoInternal(false);
            }
            engine.setLocalView((int) sdkContext.getUserInfoRecord().id, view);
        } else {
            videoPending = true;
            pendingRender = true;
            pendingAttach = true;
            switchCamera();
        }
        return true;
    }

    @Override
    public void enableFilter() {
        openVideoInternal(true);
    }

    @Override
    public void stopFilter() {
        closeVideoInternal(true);
    }

    @Override
    public void closeCamera() {
        openAudioInternal(true);
    }

    @Override
    public void openCamera() {
        boolean videoOpened = openVideoInternal(false);
        boolean audioOpened = openAudioInternal(false);
        if (videoOpened || audioOpened) {
            updateMediaState(true);
        }
    }

    public void disableAudioVideo() {
        // Mirrors openCamera: both closes run and media state is pushed once if either succeeded.
        boolean videoClosed = closeVideoInternal(false);
        boolean audioClosed = closeAudioInternal(false);
        if (videoClosed || audioClosed) {
            updateMediaState(true);
        }
    }

    @Override
    public void switchCamera() {
        // This path checks for a null sdkContext because it can run after releaseRenderer.
        if (sdkContext == null) {
            LogReporter.getInstance().warn("LPRTCRecorderImpl.publish() sdkContext == null");
            return;
        }

        if (!sdkContext.getRtcManager().isClassStarted()) {
            sdkContext.getErrorListener().onError(LiveError.ofMessage(-53, "上课状态才能开始推流"));
            return;
        }
        primaryPublish();
    }

    private void primaryPublish() {
        // The paused flag is set to the opposite of isSessionActive, which selects the session
        // branch in the open and close paths.
        if (sdkContext.getSessionControl().isSessionActive()) {
            sdkContext.getSessionControl().setSessionPaused(false);
        } else {
            sdkContext.getSessionControl().setSessionPaused(true);
        }
        publishRequested = true;
        // Starts at once only on an uninitialized engine that doPublish has already marked ready,
        // and only once. Otherwise publishRequested lets doPublish start it later.
        if (engine != null && !engine.isInitialized() && engineReady && !publishStarted) {
            publishStarted = true;
            setMirrorEnabled(sdkContext.isPublishing());
            engine.setAudioMute(false, false);
            LogReporter.getInstance().info("开始推流");
        }
    }

    /**
     * Clears pending and visible video state even if the close later fails. In a paused session it
     * removes the leader's player and fails only when the leader is checked and the access revoke
     * fails. Otherwise it either releases the active recording or leaves the channel. Media state
     * is then pushed as the inverse of isCameraOn.
     */
    public boolean closeVideoInternal(boolean b) {
        if (engine == null) {
            return false;
        }
        LivePlayerLog.logMessageWithTag(TAG, "detachVideoInternal");
        videoPending = false;
        videoState.setValue(false);
        if (sdkContext.getSessionControl().isSessionPaused()) {
            Item item = sdkContext.getSessionControl().getSessionLeader();
            sdkContext.getLinkHandler().getPlayerPresenter().removePlayer(item.getSubject());
            if (item.isChecked() && !sdkContext.getSessionControl().checkSessionAccess(item.getItem().getId(), false, false)) {
                return false;
            }
        } else {
            engine.getAudioLevel(true);
            if (isPreviewing()) {
                stopRecording();
            } else {
                engine.leaveChannel();
            }
        }
        LogReporter.getInstance().info("关闭视频成功");
        if (b && !sdkContext.getSessionControl().isSessionPaused()) updateMediaState(!isCameraOn());
        return true;
    }

    /**
     * Never waits for the engine. The pushed media state is the inverse of camera readiness, so it
     * stays on while video is still out.
     */
    public boolean closeAudioInternal(boolean b) {
        if (engine == null) {
            return false;
        }
        audioPending = false;
        audioState.setValue(false);
        engine.getVolume(true);
        LogReporter.getInstance().info("关闭音频成功");
        if (b) updateMediaState(!isCameraReady());
        return true;
    }

    /**
     * Runs after the engine reports a publish and drains the deferred work in order: build the
     * pending preview, then replay the pending opens. Audio alone goes through closeCamera, which
     * runs openAudioInternal. Next it binds the view saved by isViewAttached, and last it re-sends
     * engineMirrorMode.
     */
    public void onPublishResult(int responseCode, String publishUrl) {
        if (pendingRender) {
            setupPreviewView();
            pendingRender = false;
        }
        LogReporter.getInstance().info("LPRTCRecorderImpl onPublishResult uid=" + publishUrl + ", shouldAttachVideo=" + videoPending + ", shouldAttachAudio=" + audioPending);
        if (audioPending && videoPending) {
            openCamera();
        } else if (videoPending) {
            enableFilter();
        } else if (audioPending) {
            closeCamera();
        }
        if (engine != null && pendingAttach) {
            pendingAttach = false;
            if (!isCameraReady()) {
                openVideoInternal(false);
            }
            engine.setLocalView((int) sdkContext.getUserInfoRecord().id, pendingView);
        }
        setCameraStatus(engineMirrorMode);
    }

    @Override
    public ResolutionPoint getFilter() {
        if (engine == null) {
            return new ResolutionPoint(0, 0);
        }
        RtcEngine.VideoSize profile = engine.getBitrateTable();
        if (profile == null) {
            return new ResolutionPoint(0, 0);
        }
        return new ResolutionPoint(profile.width, profile.height);
    }

    @Override
    public PublishSubject<SpeakerMessage> getCameraStream() {
        return publishFrames;
    }

    @Override
    public PublishSubject<DebugState> observeEvents() {
        return debugEvents;
    }

    @Override
    public void setTorchEnabled(boolean enabled) {

    }

    @Override
    public int getCameraFacing() {
        return 0;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void reconnectCamera() {

    }

    @Override
    public void resumeCamera() {

    }

    @Override
    public void pauseCamera() {

    }

    @Override
    public String getCameraName() {
        return "";
    }

    @Override
    public int getRotation() {
        return 0;
    }

    /**
     * Must run while sdkContext is set. disposeSubscriptions disposes this subscription, and each
     * emission goes through onMirrorModeChanged on the main thread.
     */
    public void subscribeMirrorChanges() {
        mirrorSub = sdkContext.getSessionControl().observeSessionStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMirrorModeChanged);
    }

}

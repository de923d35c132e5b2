/*
 * Coordinates a live room's audio and video. notifyMessage chooses one of two paths from the
 * server's webrtcType: the WebRTC engine path when the type is nonzero, or the
 * LivePlayerController path when it is zero. It then builds the matching camera (publish) and
 * video (play) presenters and wires engine callbacks to them. In WebRTC mode the engine is joined
 * and left as the session's RTC join state toggles; leaving destroys only the engine, and the next
 * join builds it again. The three listener objects turn engine callbacks into presenter calls and
 * AvEventSink notifications, and many of them repost work to the main thread through mainHandler.
 * release tears everything down and sets released, so work already queued on the handler does
 * nothing.
 */
package app.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.brivirex.EngineListener;
import app.brivirex.RtcEngine;
import app.brivirex.RtcEngineObserver;
import app.brivirex.RtmpEngine;

import app.classroom.model.MediaStreamModel;
import app.classroom.model.NamePair;

import app.core2.RoomJoiner;

import player.listener.AvEventSink;

import app.publish.MediaServerInfo;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;

import callback.Callback;

import app.util.LivePlayerLog;
import app.util.StatsLogger;
import app.util.ViewUtils;

import bjy.rtc.ErrorCode;
import bjy.rtc.RtcConstants;

import camera.capture.LivePlayerController;

import logging.LogReporter;

import model2.Attachment;

import org.json.JSONArray;

import presenter.CameraPresenter;
import presenter.PresenterManager;
import presenter.VideoPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Holds one camera presenter and one video presenter at a time. The casts in the WebRTC callbacks
 * assume RtcRecorderImpl and RtcPlayerBase, while the stream callbacks check for
 * LivePublishPresenter and LPPlayerImpl.
 */
public class AvManagerImpl implements PresenterManager {
    private static final String TAG = "LPAVManagerImpl";
    private CameraPresenter cameraPresenter;
    private VideoPresenter videoPresenter;
  private RtcEngine rtcEngine;
  private RtmpEngine rtmpEngine;
  private LivePlayerController playerController;
  private AvEventSink avListener;
  private RoomSession session;
  /**
   * Stays true until notifyMessage sees webrtcType 0. isInitialized returns it, and release uses
   * it to decide whether playerController is released.
   */
  private boolean useWebrtc = true;
  /**
   * Set only by release. handleError and handleDisconnected check it because they may already be
   * queued on mainHandler when release runs.
   */
  private boolean released = false;
  private StatsLogger statsLogger;
  /**
   * Read only in initWebrtcEngine through enableAudio. A value set by setPlayerCallback therefore
   * takes effect only when the next engine is created.
   */
  private RtcConstants.VideoStreamType videoStreamType = RtcConstants.VideoStreamType.VIDEO_STREAM_LOW;
  private Disposable joinStateDisposable;
  /**
   * One map kept across engine recreations. initWebrtcEngine overwrites its keys, and joinRoom
   * passes it to initialize.
   */
  private Map<String, Object> joinOptions = new HashMap<>();
  private MediaServerInfo roomState;
  /**
   * Makes repeated join or leave states no-ops. joinRoom sets it even when initialize returns -2.
   */
  private boolean joined;
  /**
   * Used to move engine callbacks onto the main thread and to schedule the delayed retry in
   * pendingUidTask.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private RtcEngineObserver rtcObserver = new RtcEngineObserver() {

    // Time of the previous onVideoFrame call. It starts at 0, so the first call passes the
    // 2-second check.
    private long lastDisconnectTime = 0;

    @Override
    public void onWarning(int code, String uid) {
      // Handlers that touch the player are posted to the main thread. Callbacks that are not
      // posted run on whichever thread the engine calls them from.
      mainHandler.post(() -> forwardBroadcastState(uid, code));
    }

    @Override
    @Deprecated
    public void onPosition(String uid, double width, double height) {

    }

    @Override
    @Deprecated
    public void onLocation(double lat, double lng) {
      // 已废弃
    }

    @Override
    public void onMuteChanged(boolean mute) {

    }

    @Override
    public void onUnsubscribeResult(String uid, int errorCode) {

    }

    @Override
    public void onRejoin(String uid) {

    }

    @Override
    public void onRemoteVideoSize(String uid, int width, int height) {

    }

    /**
     * local statist report
     */
    @Override
    public void onMediaStats(RtcEngineObserver.MediaStats statis) {
      // Stats with an unknown session type are not pushed to the recorder's stream state, but they
      // are still logged.
      if(statis.sessionType != RtcConstants.SessionType.BJY_SESSION_TYPE_UNKNOWN && cameraPresenter != null && rtcEngine != null){
        ((RtcRecorderImpl) cameraPresenter).getStreamState().setValue(statis);
      }
      if (statsLogger != null) {
        statsLogger.logLocalStats(statis);
      }
    }

    @Override
    public void onStatsReport(RtcConstants.PreviewState deviceEvent, Object extra) {

    }

    /**
     * remote statist report
     */
    @Override
    public void onNetworkStats(String uid, RtcEngineObserver.NetworkStats statis) {
      if(statis.sessionType != RtcConstants.SessionType.BJY_SESSION_TYPE_UNKNOWN && videoPresenter != null && rtcEngine != null){
        ((RtcPlayerBase) videoPresenter).emitStatus(statis);
      }
      if (statsLogger != null) {
        statsLogger.logRemoteStats(statis);
      }
    }

    @Override
    public void onMessage(String uid, String alias) {

    }

    @Override
    public void onUserJoined(String uid, String alias) {
      NamePair namePair = new NamePair();
      namePair.setName(uid);
      namePair.setAlias(alias);
      if (cameraPresenter != null) {
        ((RtcRecorderImpl) cameraPresenter).getStreamInfo().setValue(namePair);
      }
    }

    @Override
    public void onMediaServers(Map<String, JSONArray> streamsPoints) {

    }

    @Override
    public void onCustomInfo(HashMap<String, String> levelMap) {
      // Each key names a stream: "0" is local capture and any other key is a remote uid. The value
      // is a level, for example "120": it is above 85 but not above 160, so MIDDLE; "0" or a
      // negative value gives NONE.
      for (String key : levelMap.keySet()) {
        // A non-numeric value throws NumberFormatException out of this callback, because it is not
        // caught here.
        int volumeLevel = Integer.parseInt(levelMap.get(key));
        LiveConstants.Level level;
        if (volumeLevel > 0) {
          if (volumeLevel > 160) {
            level = LiveConstants.Level.HIGH;
          } else if (volumeLevel > 85) {
            level = LiveConstants.Level.MIDDLE;
          } else {
            level = LiveConstants.Level.LOW;
          }
        } else {
          level = LiveConstants.Level.NONE;
        }
        if (key.equals("0")) {
          if (cameraPresenter != null && ((RtcRecorderImpl) cameraPresenter).getMediaState() != null) {
            ((RtcRecorderImpl) cameraPresenter).getMediaState().setValue(level);
          }
        } else {
          if (videoPresenter != null && rtcEngine != null) {
            ((RtcPlayerBase) videoPresenter).emitVideoState(key, level);
          }
        }
      }
    }

    @Override
    public void onAudioLevel(String uid, int sessionType) {
      // When the current user has a replaceUserNumber and the uid is the session host's id, the
      // current user's display name is forwarded instead of the uid.
      if (!TextUtils.isEmpty(session.getCurrentUser().replaceUserNumber)
          && TextUtils.equals(uid, session.getSessionControl().getSessionHost().getUserId())) {
        Attachment attachment = session.getCurrentUser();
        if (attachment != null) {
          uid = attachment.getDisplayName();
        }
      }
      final String finalUid = uid;
      mainHandler.post(() -> forwardFirstFrame(finalUid, sessionType));
    }

    @Override
    public void onStateChanged(int code, String uid, RtcConstants.ConnectionState state) {
      mainHandler.post(() -> forwardConnectionState(uid, code, state));
    }

    @Override
    public void onStreamRemoved(int errorCode, String uid, String errorMessage) {
      mainHandler.post(() -> forwardSignal(uid, errorCode, errorMessage));
    }

    @Override
    public void onSpeaking(String uid, int result) {
      mainHandler.post(() -> forwardStreamBegin(uid, result));
    }

    @Override
    public void onVideoFrame(int result, String errorMessage) {
      // Treated as a disconnect. The sink gets onRemove for the local user and for every remote
      // uid whose stream has audio or video on.
      if(avListener != null){
        List<String> uids = collectRoomUids();
        for (String s : uids) {
          avListener.onRemove(s);
        }
      }
      long now = System.currentTimeMillis();
      // Debounce: a call at t=0 posts the error, a call at t=1500 is suppressed, a call at t=3000
      // is also suppressed (1500 ms after the last one), and a call at t=6000 posts again.
      if (now - lastDisconnectTime > 2000) {
        mainHandler.post(() -> handleDisconnected(errorMessage));
      }
      // Updated on every call, suppressed ones included, so a steady burst of calls keeps the
      // error from repeating.
      lastDisconnectTime = now;
    }

    @Override
    public void onPublishResult(int result, String uid) {
      mainHandler.post(() -> handlePublishResult(uid, result));
    }

    @Override
    public void onVideoSize(int videoWidth, int videoHeight,
        int elapsedTime, int decodeTime, String uid) {
      if(videoPresenter != null && rtcEngine != null){
        ((RtcPlayerBase) videoPresenter).enqueueRenderEvent(uid, decodeTime, videoWidth, videoHeight);
      }
    }

    @Override
    public void onStreamAdded(String uid, int errorCode,
        String errorMessage, String serverAddress) {
      if(avListener != null){
        // An error code of -1 maps to onRemove and any other code to onTitle. The warning is
        // logged on every call, whatever the code.
        if(errorCode == -1){
          avListener.onRemove(uid);
        }else{
          avListener.onTitle(uid);
        }
      }
      LogReporter.getInstance().warn("onSubscribeFailed 订阅失败 errorCode=" + errorCode +
          ", errorMsg=" + errorMessage + ", serverAddress=" + serverAddress);
    }

    @Override
    public void onCameraEvent(int errorCode, String errorMessage, String serverAddress) {
      // Same mapping as for subscriptions, but always for the local user's id.
      if(avListener != null){
        if(errorCode == -1){
          avListener.onRemove(session.getCurrentUser().userId);
        }else{
          avListener.onError(session.getCurrentUser().userId);
        }
      }
      LogReporter.getInstance().warn("onPublishFailed 推流失败 errorCode=" + errorCode +
          ", errorMsg=" + errorMessage + ", serverAddress=" + serverAddress);
    }

    @Override
    public void onStreamState(String uid, int result) {
      mainHandler.post(() -> forwardStreamEnd(uid, result));
    }

    @Override
    public void onUserLeft(int result, String uid) {
      mainHandler.post(() -> handleUnpublishResult(uid, result));
    }

    @Override
    public void onRecordEvent(int result, String uid) {
      mainHandler.post(() -> forwardFrameStatus(uid, result));
    }

    @Override
    public void onSubscribeResult(String uid) {
      if(avListener != null){
        avListener.onItemAdded(uid, 1);
      }
    }

    @Override
    public void onKicked(String uid) {
      if(avListener != null){
        avListener.onUpdate(uid, 1);
      }
    }

    @Override
    public void onRoomInfo(HashMap<String, String> hashMap) {
      // Read into a local once, so the type check and the call see the same presenter even if
      // release clears the field meanwhile.
      CameraPresenter recorder = cameraPresenter;
      if (recorder instanceof RtcRecorderImpl) {
        ((RtcRecorderImpl) recorder).logStreamInfo(hashMap);
      }
    }

    @Override
    public void onLog(String statis) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onNetworkQuality(int code) {
      // Logs join success, then hands the code to the recorder's postDoPublish.
      LogReporter.getInstance().info("onJoinRoomResult 加入房间成功");
      CameraPresenter recorder = cameraPresenter;
      if (recorder != null) {
        ((RtcRecorderImpl) recorder).postDoPublish(code);
      }
    }

    @Override
    public void onResult(ErrorCode errorCode) {
      mainHandler.post(() -> handleError(errorCode));
    }

    @Override
    public void onEngineEvent(RtcConstants.EngineType engineType, String uid, boolean freeze) {
      LivePlayerLog.logMessage("onPublishFreeze");
      if(avListener != null){
        // Reports onUpdate for the local user whatever the engineType, uid or freeze value.
        avListener.onUpdate(session.getCurrentUser().userId, 1);
      }
    }

    @Override
    public void onServerChanged(String streamUrls) {
      CameraPresenter recorder = cameraPresenter;
      if (recorder != null) {
        ((RtcRecorderImpl) recorder).setStreamUrls(streamUrls);
      }
    }

    // Mapping of the four capture events: onStart → startRecording, onClose → resumeRecording,
    // onStop → pauseRecording, onError → endRecording(type). Each is posted to the main thread.
    @Override
    public void onStart() {
      LivePlayerLog.logMessage("onScreenCaptureStarted");
      mainHandler.post(() -> notifyCaptureStarted());
    }

    @Override
    public void onClose() {
      LivePlayerLog.logMessage("onScreenCaptureResumed");
      mainHandler.post(() -> resumeCapture());
    }

    @Override
    public void onStop() {
      LivePlayerLog.logMessage("onScreenCapturePaused");
      mainHandler.post(() -> pauseCapture());
    }

    @Override
    public void onError(int type) {
      LivePlayerLog.logMessage("onScreenCaptureStoped");
      mainHandler.post(() -> notifyCaptureStopped(type));
    }
  };

  /**
   * A single shared instance. Removing it before reposting means at most one retry is pending at a
   * time.
   */
  private final PendingUidTask pendingUidTask = new PendingUidTask();
  private EngineListener engineListener = new EngineListener() {

    // Height from the most recent size event of any stream, not per uid. It is used only by
    // onRemoteFrameFrozen.
    private int lastVideoHeight;

    @Override
    public void onStreamFinished(String uid, int result) {
      if (videoPresenter instanceof RtcPlayerBase) {
        ((RtcPlayerBase) videoPresenter).notifyVideoStatus(uid, result);
      }
    }

    @Override
    public void onStreamStarted(String uid, int result) {
    }

    @Override
    public void onStreamReady(String uid, int playMode) {
      LogReporter.getInstance().infoWithTag(TAG,
          "ijk onFirstFrameAvailable uid=" + uid + ", sessionType=" + playMode);
      // Same display-name substitution as in onAudioLevel. It is applied after the log line, so
      // the log shows the raw uid.
      if (!TextUtils.isEmpty(session.getCurrentUser().replaceUserNumber)
          && TextUtils.equals(uid, session.getSessionControl().getSessionHost().getUserId())) {
        Attachment attachment = session.getCurrentUser();
        if (attachment != null) {
          uid = attachment.getDisplayName();
        }
      }
      if (videoPresenter instanceof RtcPlayerBase) {
        ((RtcPlayerBase) videoPresenter).updateStreamSettings(uid, playMode);
      } else if (videoPresenter instanceof LPPlayerImpl) {
        // LPPlayerImpl takes numeric ids. A uid that does not parse falls back to 0.
        int uid1 = 0;
        try {
          uid1 = Integer.parseInt(uid);
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        ((LPPlayerImpl) videoPresenter).onAvPlaySuccess(uid1);
      }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight,
        int decodeTime, int networkDelay, String uid) {
      lastVideoHeight = videoHeight;
      if(videoPresenter != null){
        if(videoPresenter instanceof RtcPlayerBase){
          ((RtcPlayerBase) videoPresenter).enqueueRenderEvent(uid, networkDelay, videoWidth, videoHeight);
        }else if(videoPresenter instanceof LPPlayerImpl){
          int uid1 = 0;
          try {
            uid1 = Integer.parseInt(uid);
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
          ((LPPlayerImpl) videoPresenter).onAvVideoSize(uid1, videoWidth, videoHeight);
        }
      }
    }

    @Override
    public void onRemoteFrameFrozen(String uid) {
      if(avListener != null) {
        // With a last height of 720, the sink gets 4.
        avListener.onProgress(heightToLevel(lastVideoHeight));
      }
    }

    @Override
    public void onError(ErrorCode errorCode, String uid) {
      // Only PLAY_ERROR in RTC player mode schedules a retry, 5 s later. Errors for uid "a" and
      // then for uid "b" within 5 s leave only "b" to be retried.
      if (errorCode == ErrorCode.PLAY_ERROR) {
        if (videoPresenter instanceof RtcPlayerBase) {
          mainHandler.removeCallbacks(pendingUidTask);
          pendingUidTask.setUid(uid);
          mainHandler.postDelayed(pendingUidTask, 5000);
        }
      }
      LogReporter.getInstance().warn("ijk error " + errorCode.getMessage());
    }

    @Override
    public void onStreamStopped(String uid, int errorCode) {
      VideoPresenter player = videoPresenter;
      if (player instanceof RtcPlayerBase) {
        ((RtcPlayerBase) player).onPlayDelayChanged(uid, errorCode);
      }
    }

    @Override
    public void onPlayerEvent(String uid, int level, int action) {
      if(videoPresenter instanceof RtcPlayerBase){
        ((RtcPlayerBase) videoPresenter).notifyAudioVolume(uid, level, action);
      }
    }

    // Maps a frame height to a quality step by lower bound: 1080→5, 720→4, 540→3, 360→2, 180→1.
    // Anything below 180 gives -1, for example 100→-1 and 719→3.
    public int heightToLevel(int height){
      if(height >= 1080){
        return 5;
      }else if(height >= 720){
        return 4;
      }else if(height >= 540){
        return 3;
      }else if(height >= 360){
        return 2;
      }else if(height >= 180){
        return 1;
      }else{
        return -1;
      }
    }
  };
  private LivePlayerController.StreamCallback streamCallback = new LivePlayerController.StreamCallback() {
    @Override
    public void onAudioRecovered() {
    }

    @Override
    public void onDownserverDisconnect(int code) {
      LivePlayerLog.logTextWithTag(TAG, "onDownserverDisconnect : " + code);
      if (videoPresenter instanceof LPPlayerImpl) {
        ((LPPlayerImpl) videoPresenter).onAvPlayDisconnect(code, avListener);
      }
      // The disconnect code itself is passed on as the stream id of the switch.
      onPlaySwitch(code);
    }

    @Override
    public void onPlayFail(int code) {
      LivePlayerLog.logMessageWithTag(TAG, "onAVPlayFailed : " + code);
      if (videoPresenter instanceof LPPlayerImpl) {
        ((LPPlayerImpl) videoPresenter).onAvPlayFailed(code, avListener);
      }
    }

    @Override
    public void onConnectSuccess(int streamId) {
    }

    @Override
    public void onPlaySuccess(int streamId) {
      if (videoPresenter instanceof LPPlayerImpl) {
        ((LPPlayerImpl) videoPresenter).onAvPlaySuccess(streamId);
      }
    }

    @Override
    public void onCameraOpened() {
    }

    @Override
    public void onStreamIdChanged(int uid) {
      if(avListener != null){
        avListener.onIndex(uid);
      }
    }

    @Override
    public void onVideoData(byte[] bufferData) {
      if(avListener != null){
        avListener.onData(bufferData);
      }
    }

    @Override
    public void onCameraState(boolean recordError) {
      LivePlayerLog.logTextWithTag(TAG, "onOpenCameraFailed " + recordError);
      if(avListener != null){
        avListener.onVisibilityChanged(recordError);
      }
    }

    @Override
    public void onAudioState(boolean recordError) {
      LivePlayerLog.logTextWithTag(TAG, "onOpenAudioRecordFailed " + recordError);
      if(avListener != null){
        avListener.onToggle(recordError);
      }
    }

    @Override
    public void onVideoSizeChanged(int streamId, int width, int height) {
      if (videoPresenter instanceof LPPlayerImpl) {
        ((LPPlayerImpl) videoPresenter).onAvVideoSize(streamId, width, height);
      }
    }

    @Override
    public void onUpserverDisconnect(int errorCode) {
      // Handled the same way as a connect failure.
      onAvConnectFail(errorCode);
    }

    @Override
    public void onStreamEvent(int streamId, int status) {
      // A stream id equal to the camera presenter's getRotation() value is reported as local
      // publish status. Any other id is reported as a remote video loss.
      if (streamId == cameraPresenter.getRotation()) {
        if (cameraPresenter instanceof LivePublishPresenter) {
          ((LivePublishPresenter) cameraPresenter).reportStreamStatus(streamId, status, avListener);
        }
      } else {
        if (videoPresenter instanceof LPPlayerImpl) {
          ((LPPlayerImpl) videoPresenter).onAvVideoLoss(streamId, status, avListener);
        }
      }
    }

    @Override
    public void onAvConnectFail(int errorCode) {
      LivePlayerLog.logMessageWithTag(TAG, "onAVConnectFailed : " + errorCode);
      if (videoPresenter instanceof LPPlayerImpl) {
        ((LPPlayerImpl) videoPresenter).onAvConnectFailed(errorCode, avListener);
      }
    }

    @Override
    public void onPlaySwitch(int streamId) {
      LivePlayerLog.logTextWithTag(TAG, "onAVPlaySwitch " + streamId);
      if (videoPresenter instanceof LPPlayerImpl) {
        ((LPPlayerImpl) videoPresenter).onAvStreamSwitch(streamId, avListener);
      }
    }
  };

  /**
   * Nothing is created here. The engines and presenters appear on the first notifyMessage.
   */
  public AvManagerImpl(RoomSession session) {
    this.session = session;
  }

  /**
   * Disposes any earlier subscription first, so repeated calls keep one active observer.
   */
  private void observeJoinState() {
    ViewUtils.disposeIfActive(joinStateDisposable);
    // distinctUntilChanged drops repeats, so a join after a join only triggers once. Delivery is
    // on the main thread, the same one mainHandler uses.
    joinStateDisposable = session.getRtcManager().getJoinStates().distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::handleJoinState);
  }

  /**
   * 以房间状态变换控制引擎的初始化
   */
  private void handleJoinState(Boolean isJoin) throws Exception {
    syncSystemVolume();
    if (isJoin) {
      this.joinRoom();
    } else {
      this.leaveRoom();
    }
  }

  /**
   * The local user's id comes first. A remote uid is added only when its model has audio or video
   * on, so silent or empty entries are skipped.
   */
  private List<String> collectRoomUids() {
    List<String> list = new ArrayList<>();
    list.add(session.getCurrentUser().userId);
    VideoPresenter player = videoPresenter;
    if (player != null && player.getPlayers() != null) {
      for (Map.Entry<String, MediaStreamModel> pair : player.getPlayers().entrySet()) {
        MediaStreamModel model = pair.getValue();
        if (model != null && (model.audioOn || model.videoOn)) {
          list.add(pair.getKey());
        }
      }
    }
    return list;
  }

  @Override
  public void setPlayerCallback(RtcConstants.VideoStreamType lowVideo) {
    this.videoStreamType = lowVideo;
  }

  /**
   * Returns early while joined. After leaveRoom the engine is null, so initWebrtcEngine builds a
   * new one before initialize.
   */
  private void joinRoom() {
    if (joined) {
      return;
    }
    // Cancels a pending play retry from the previous session.
    mainHandler.removeCallbacks(pendingUidTask);
    initWebrtcEngine();
    int ret = rtcEngine.initialize(joinOptions);
    // Rotation 270 is set only for a landscape session whose rotationMode is 4.
    if (session.isLandscape() && session.getRoomConfigInfo().rotationMode == 4) {
      rtcEngine.setRotation(RtcConstants.VideoRotation.Rotation_270);
    }
    LivePlayerLog.logMessageWithTag(TAG, "joinRoom");
    // A result of -2 is reported as LiveError -41, but joined is still set.
    if (ret == -2) {
      this.session.getErrorListener().onError(new LiveError(-41, "暂不支持您的设备"));
    }
    joined = true;
  }

  /**
   * Copies one stream's volume to the other in proportion. With speakerphone on, voice 5 of 7 and
   * music max 15 set music to round(5/7*15)=11; with speakerphone off, the music volume maps onto
   * the voice-call stream in the same way.
   */
  private void syncSystemVolume() {
    if (session.getRoomConfigInfo().syncSystemVolume) {
      AudioManager audioManager = (AudioManager) session.getContext().getSystemService(Context.AUDIO_SERVICE);
      if (audioManager.isSpeakerphoneOn()) {
        int voice = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        int voiceMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int musicMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
            Math.round(1.0f * voice / voiceMax * musicMax),
            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
      } else {
        int music = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int musicMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int voiceMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
            Math.round(1.0f * music / musicMax * voiceMax),
            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
      }
    }
  }

  /**
   * Frees only the engine; the presenters stay for the next join.
   */
  private void leaveRoom() {
    if (!joined) {
      return;
    }
    LivePlayerLog.logMessageWithTag(TAG, "leaveRoom");
    releaseEngines();
    joined = false;
  }

  /**
   * getInstance may hand back an existing engine. setListener replaces its listener with
   * engineListener.
   */
  private void initMediaEngine() {
    rtmpEngine = RtmpEngine.getInstance(session.getContext());
    rtmpEngine.setListener(engineListener);
  }

  /**
   * No-op while an engine exists. Requires roomState to be set, which notifyMessage does before
   * calling this.
   */
  private void initWebrtcEngine() {
    if (rtcEngine == null) {
      rtcEngine = RtcEngine.getInstance(session.getContext());
      // Orientation 1 selects render mode 1; any other orientation selects 0.
      rtcEngine.setRenderMode(session.getRoomConfigInfo().orientation == 1 ? 1 : 0);
      // The presenters outlive engines. On recreation they are rebound to the new engine instead
      // of being rebuilt.
      if(cameraPresenter == null){
        cameraPresenter = new RtcRecorderImpl(rtcEngine, session);
      } else {
        cameraPresenter.setCallback(rtcEngine);
      }
      if(videoPresenter == null){
        if(RoomJoiner.sdkEnabled){
          videoPresenter = new OverrideMediaPlayer(rtcEngine, session);
        } else {
          videoPresenter = new TeacherPriorityPlayer(rtcEngine, session);
        }
      } else {
        videoPresenter.setCallback(rtcEngine);
      }
      String codec = session.getRoomConfigInfo().webrtcCodec;
      // Only an exact lowercase "h264" is rewritten; other values pass through unchanged.
      if ("h264".equals(codec)) {
        codec = "H264";
      }
      joinOptions.put("roomid", session.getCurrentRoom().roomId);
      joinOptions.put("username", session.getCurrentUser().getName());
      joinOptions.put("uid", session.getCurrentUser().getUserId());
      joinOptions.put("usernumber", session.getCurrentUser().getNumber());
      joinOptions.put("video_codec", codec);
      // Stores a reference to roomState's map, so the in-place uppercasing below also shows up
      // here.
      joinOptions.put("webrtc_info", roomState.webrtcInfo);
      joinOptions.put("buffer_tcp_default", session.getRoomConfigInfo().av.bufferTcpDefault);
      // The small-stream keys are added only when a positive low-stream height is configured.
      if (session.getRoomConfigInfo().videoStreamLowHeight > 0) {
        joinOptions.put("small_stream_height", session.getRoomConfigInfo().videoStreamLowHeight);
        joinOptions.put("small_stream_ratio", session.getRoomConfigInfo().videoStreamLowRatio);
      }
      joinOptions.put("enable_enc_rotate",
        session.getRoomConfigInfo().orientation == 1);
      RtcConstants.EngineType engineType;
      // webrtcType 2 to 5 select specific engine types. Any other value falls to the default type;
      // 0 never reaches here from notifyMessage.
      switch (roomState.webrtcType) {
        case 2:
          engineType = RtcConstants.EngineType.BJY_ENGINE_TYPE_AGORA;
          break;

        case 3:
          engineType = RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT;
          break;
        case 4:
          engineType = RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_TRTC;
          break;
        case 5:
          engineType = RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_LORRAZO;
          break;
        default:
          engineType = RtcConstants.EngineType.BJY_ENGINE_TYPE_BJY;
          break;
      }
      Map<String, Object> params = new HashMap<>();
      params.put("engine_type", engineType);
      //将codec转换为大写
      if (roomState.webrtcInfo.get("video_codec") != null) {
        String codeString = (String) roomState.webrtcInfo.get("video_codec");
        if (!TextUtils.isEmpty(codeString)) {
          roomState.webrtcInfo.put("video_codec", codeString.toUpperCase());
        }
      }
      // disable_frame_dropper is put after putAll, so it overrides any same key from webrtcInfo.
      params.putAll(roomState.webrtcInfo);
      //屏蔽WebRTC的低码率丢帧
      params.put("disable_frame_dropper", Boolean.TRUE);
      if(engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BJY){
        // The signal server address goes into joinOptions, not params, and only for the default
        // engine type. It is prefixed with the secure WebSocket scheme.
        joinOptions.put("bjy_signal_server", "wss://" + roomState.webrtcSignalUri);
      }
      params.put("extra_params", session.getRoomConfigInfo().extraParams);
      rtcEngine.configure(params);

      // The observer is registered after configure and before the stream settings are applied.
      rtcEngine.setEventListener(rtcObserver);
      rtcEngine.enableAudio(videoStreamType);
      rtcEngine.getBitrate(true);
      List<Map<String, Object>> streamConfigs = session.getRoomConfigInfo().subscribeConfigs;
      if(streamConfigs != null && !streamConfigs.isEmpty()) {
        rtcEngine.updateStreams(streamConfigs);
      }
    }
  }

  /**
   * Used only by release. Besides destroying the engine, it detaches any remaining presenters and
   * disposes the RTMP engine.
   */
  private void destroyWebrtcEngine() {
    LivePlayerLog.logMessageWithTag(TAG, "destroyWebrtcEngine");
    if (rtcEngine != null) {
      rtcEngine.destroy();
      rtcEngine = null;
    }
    if (videoPresenter != null) {
      videoPresenter.setCallback(null);
    }
    if (cameraPresenter != null) {
      cameraPresenter.setCallback(null);
    }
    RtmpEngine engine = rtmpEngine;
    if (engine != null) {
      engine.dispose();
      // The pending retry is cancelled only when an RTMP engine exists.
      mainHandler.removeCallbacks(pendingUidTask);
    }
  }

  /**
   * Used on leave: it pauses playback and stops preview but keeps the presenters, which the next
   * join rebinds.
   */
  private void releaseEngines() {
    if (rtcEngine != null) {
      rtcEngine.destroy();
    }
    if (videoPresenter != null) {
      videoPresenter.pause();
    }
    if (cameraPresenter != null) {
      cameraPresenter.stopPreview();
    }
    rtcEngine = null;
  }

  @Override
  public void notifyMessage(int userId, MediaServerInfo roomState) {
    this.roomState = roomState;
    useWebrtc = roomState.webrtcType != 0;
    LogReporter.getInstance().info("LPAVManagerImpl初始化， webrtc类型:" + roomState.webrtcType);
    if (useWebrtc) {
      initWebrtcEngine();
      initMediaEngine();
      observeJoinState();
    } else {
      if (playerController == null) {
        // The unused flag is set before the first controller is constructed.
        LivePlayerController.setUnusedFlag(true);
        playerController = new LivePlayerController(session.getContext());
      }
      playerController.setLocalUserId(userId);
      playerController.setAudioMode(RoomJoiner.getRoomType().getCode());
      // Assistants keep their current mic volume; other users get the session's progress percent.
      if (session.getCurrentUser() != null && session.getCurrentUser().getType() != LiveConstants.UserRole.Assistant) {
        playerController.setMicVolumePercent(session.getProgressPercent());
      }
      if (cameraPresenter == null) {
        cameraPresenter = new LivePublishPresenter(playerController, roomState, session);
      }
      if (videoPresenter == null) {
        videoPresenter = new LPPlayerImpl(playerController, roomState, session);
        // The RTMP engine is also started when mix or sub streams are used, or when lastSyncTime
        // is nonzero and below the fixed threshold.
        if(session.getRoomConfigInfo().useMixStream
                || session.getRoomConfigInfo().useSubStream
                || (20220113L > session.getRoomConfigInfo().lastSyncTime && session.getRoomConfigInfo().lastSyncTime != 0)) {
          initMediaEngine();
          videoPresenter.setFullscreen(true);
        }
      }
      // Set on every call, after the presenters exist.
      playerController.setListener(streamCallback);
    }
  }

  @Override
  public void notifyEvent(int interval, Callback callback) {
    if (isInitialized() && rtcEngine != null){
      // Stats logging starts only in WebRTC mode with a live engine. An interval of 0 or less is
      // ignored here and does not stop an existing logger.
      if (interval > 0) {
        if (statsLogger == null) {
          statsLogger = new StatsLogger();
        }
        statsLogger.init(interval, callback);
      }
    }
  }

  @Override
  public void addObserver(AvEventSink observer) {
    this.avListener = observer;
  }

  @Override
  public VideoPresenter getPlayerPresenter() {
    return videoPresenter;
  }

  @Override
  public void release() {
    LogReporter.getInstance().info("LPAVManagerImpl 销毁");

    released = true;
    avListener = null;
    if (videoPresenter != null) {
      videoPresenter.release();
      videoPresenter = null;
    }
    if (cameraPresenter != null) {
      cameraPresenter.releaseRenderer();
      cameraPresenter = null;
    }
    destroyWebrtcEngine();
    if (statsLogger != null) {
      // Resetting with interval 0 and a null callback comes before clear.
      statsLogger.init(0, null);
      statsLogger.clear();
      statsLogger = null;
    }
    // The controller is released only in non-WebRTC mode.
    if (!useWebrtc && playerController != null) {
      playerController.setListener(null);
      playerController.release();
      playerController = null;
    }
    ViewUtils.disposeIfActive(joinStateDisposable);
  }

  @Override
  public boolean isInitialized() {
    // Reports WebRTC mode, which is true by default even before notifyMessage runs.
    return useWebrtc;
  }

  @Override
  public LivePlayerController getRoomPresenter() {
    return playerController;
  }

  @Override
  public CameraPresenter getCameraPresenter() {
    return cameraPresenter;
  }

  private void handleError(ErrorCode error) {
    // Ignored after release or once the engine is gone, because this runs later on the main
    // thread.
    if (error == null || released || rtcEngine == null) {
      return;
    }
    LivePlayerLog.logTextWithTag(TAG,
      "onOccurError " + error.getCode() + ", msg:" + error.getMessage());
    LogReporter.getInstance().warn("onOccurError webrtc出错 " + error.getCode() +
        ", msg:" + error.getMessage());
    // Engine codes are mapped as follows: 20006 → LiveError -51, 11003 → -50, -7001/-1309/-1308
    // set the recorder's error state, and 20004 is passed to the recorder. Any other code is only
    // logged.
    switch (error.getCode()) {
      case 20006:
        session.getErrorListener().onError(new LiveError(-51, "超过当前设备支持最大渲染路数"));
        break;
      case 11003:
        session.getErrorListener().onError(new LiveError(-50, "无摄像头权限"));
        break;
      case -7001:
      case -1309:
      case -1308:
        if(cameraPresenter != null){
          ((RtcRecorderImpl) cameraPresenter).setErrorState();
        }
        break;
      case 20004:
        if(cameraPresenter != null){
          ((RtcRecorderImpl) cameraPresenter).onEngineError(error);
        }
        break;
      default:
        break;
    }
  }

  private void handleDisconnected(String errorMessage) {
    // After release the error is no longer reported, but it is still logged.
    if (!released) {
      this.session.getErrorListener().onError(new LiveError(-35, "音视频服务器连接已断开"));
    }
    LogReporter.getInstance().warn("onDisconnected 断开连接：" + errorMessage);
  }

  /**
   * Each forward helper reaches the RTC player only while an engine exists, so events arriving
   * after leave or release are dropped.
   */
  private void forwardSignal(String message, int errorCode, String errorMessage) {
    if (videoPresenter != null && rtcEngine != null) {
      ((RtcPlayerBase) videoPresenter).onSubscribeResult(message, errorCode, errorMessage);
    }
  }

  private void forwardConnectionState(String uid, int sessionType, RtcConstants.ConnectionState state) {
    if (videoPresenter != null && rtcEngine != null) {
      ((RtcPlayerBase) videoPresenter).onConnectionState(uid, sessionType, state);
    }
  }

  private void forwardStreamBegin(String message, int errorCode) {
    if (videoPresenter != null && rtcEngine != null) {
      ((RtcPlayerBase) videoPresenter).onRemoteVideoAvailable(message, errorCode);
    }
  }

  private void forwardStreamEnd(String uid, int sessionType) {
    if (videoPresenter != null && rtcEngine != null) {
      ((RtcPlayerBase) videoPresenter).onRemoteAudioAvailable(uid, sessionType);
    }
  }

  private void forwardFirstFrame(String uid, int sessionType) {
    if (videoPresenter != null && rtcEngine != null) {
      ((RtcPlayerBase) videoPresenter).updateStreamSettings(uid, sessionType);
    }
  }

  private void notifyCaptureStopped(int errorCode) {
    CameraPresenter recorder = cameraPresenter;
    if(recorder instanceof RtcRecorderImpl){
      ((RtcRecorderImpl) recorder).endRecording(errorCode);
    }
  }

  private void pauseCapture() {
    CameraPresenter recorder = cameraPresenter;
    if(recorder instanceof RtcRecorderImpl){
      ((RtcRecorderImpl) recorder).pauseRecording();
    }
  }

  private void resumeCapture() {
    CameraPresenter recorder = cameraPresenter;
    if(recorder instanceof RtcRecorderImpl){
      ((RtcRecorderImpl) recorder).resumeRecording();
    }
  }

  private void notifyCaptureStarted() {
    CameraPresenter recorder = cameraPresenter;
    if(recorder instanceof RtcRecorderImpl){
      ((RtcRecorderImpl) recorder).startRecording();
    }
  }

  private void forwardFrameStatus(String uid, int errorCodeOrStatusOrSetting) {
    if (videoPresenter != null && rtcEngine != null) {
      ((RtcPlayerBase) videoPresenter).onUnsubscribeResult(uid, errorCodeOrStatusOrSetting);
    }
  }

  private void forwardBroadcastState(String uid, int state) {
    if (videoPresenter != null && rtcEngine != null) {
      ((RtcPlayerBase) videoPresenter).setMediaType(uid, state);
    }
  }

  /**
   * Results for the local user's id go to the recorder; any other uid goes to the player, and only
   * while an engine exists.
   */
  private void handleUnpublishResult(String uid, int errorCode) {
    if (session == null) {
      return;
    }
    Boolean isSelf = session.getCurrentUser().getUserId().equals(uid);
    if (isSelf) {
      if (cameraPresenter != null) {
        ((RtcRecorderImpl) cameraPresenter).onUnpublishResult(errorCode, uid);
      }
    } else {
      if (videoPresenter != null && rtcEngine != null) {
        ((RtcPlayerBase) videoPresenter).unpublishResult(errorCode, uid);
      }
    }
  }

  /**
   * Routes publish results the same way as unpublish results: self to the recorder, others to the
   * player.
   */
  private void handlePublishResult(String uid, int errNo) {
    if (session == null) {
      return;
    }
    if (session.getCurrentUser().getUserId().equals(uid)) {
      if (cameraPresenter != null) {
        ((RtcRecorderImpl) cameraPresenter).onPublishResult(errNo, uid);
      }
    } else {
        if (videoPresenter != null && rtcEngine != null) {
            ((RtcPlayerBase) videoPresenter).onPublishResultEvent(errNo, uid);
      }
    }
  }

  /**
   * Holds the uid of the last play error. joinRoom, destroyWebrtcEngine and a newer error cancel
   * it before it runs.
   */
  public class PendingUidTask implements Runnable {

    private String uid;

    private PendingUidTask() {
    }

    public void setUid(String uid) {
      this.uid = uid;
    }

    /**
     * Retries only for a non-empty uid while the player is still an RTC player.
     */
    @Override
    public void run() {
      // 播放出错后延时重新拉流
      if (videoPresenter instanceof RtcPlayerBase && !TextUtils.isEmpty(uid)) {
      ((RtcPlayerBase) videoPresenter).retryMixStream(uid);
      }
    }
  }
}

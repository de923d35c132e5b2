/*
 * Connects the room server's media signalling to the local link handler. It builds the local
 * user's publish description from the camera presenter and sends publish or republish requests. It
 * relays incoming publish events onto push, pull, camera and screen subjects, and it sends
 * cloud-video playback commands as room broadcasts. start(), called from the constructor, creates
 * the subjects, adds every subscription to the inherited disposables and registers an AV event
 * sink on the link handler. That sink and three timers fill shared counters and per-stream maps,
 * which the 60-second report sends and then resets. stop() calls release(), detaches the sink and
 * completes the subjects.
 */
package app.classroom;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;

import app.util.CommonUtils;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.ObservableValue;
import app.util.TrackIdUtils;

import app.contract.AudioControl;

import com.baijiayun.livecore.wrapper.exception.NotInitializedException;

import app.classroom.model.ChatServer;
import app.classroom.model.MediaActionMessage;
import app.classroom.model.MediaStreamModel;
import app.classroom.model.ResolutionPoint;
import app.classroom.model.UserModel;
import app.classroom.model.UserSession;

import model.CloudVideoModel;

import presenter.CameraPresenter;
import presenter.PresenterManager;
import presenter.VideoPresenter;

import app.player.LivePublishPresenter;
import app.player.OverrideMediaPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import player.listener.AvEventSink;

import model2.Item;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import app.model2.SpeakerMessage;
import app.model2.BasicRecord;

import app.netdisk.model.FileItem;

import app.publish.PublishSession;

import app.upload.VideoMedia;

import androidx.core.content.ContextCompat;

import io.reactivex.functions.Predicate;

import app.core2.LPRoomServerClient;
import websocket.SocketConnection;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import com.google.gson.JsonObject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 音视频推流拉流相关
 */
public class StreamPresenter extends ChatBase implements AudioControl {
    /**
     * Link handler taken from the session in start() and set to null in stop(); most methods here
     * dereference it directly, so they assume start() has run and stop() has not.
     */
    private PresenterManager liveRoom;
    /**
     * Created in start(), so they are null only if start() never ran. The republish and
     * publish-ext pipelines feed push, the republish and publish pipelines feed pull, the ext
     * pipelines feed camera, and the publish and publish-ext pipelines feed screen.
     */
    private PublishSubject<MediaStreamModel> pushStreamSubject, pullStreamSubject, cameraStreamSubject, screenStreamSubject;
    private PublishSubject<Item> remoteControlSubject;
    /**
     * The layout of the media windows (cloud videos and players) that setAudioConfig last set.
     */
    private final BehaviorSubject<MediaActionMessage> audioConfigSubject = BehaviorSubject.create();
    /**
     * Screen sharing state; 0 when it has been stopped.
     */
    private final BehaviorSubject<Integer> screenShareSubject = BehaviorSubject.create();
    /**
     * Counters for the current reporting window. The sink callbacks and the 2-second timer raise
     * them, reportStreamStatus reads them, and reportSessionStats sends them every 60 seconds and
     * then sets them back to zero.
     */
    private int subscribeCount = 0, unsubscribeCount = 0, stallCount = 0, reconnectCount = 0;
    private int videoSendCount = 0, audioSendCount = 0;
    /**
     * Per-stream report maps keyed by user id, with "-1" used for the mixed stream added in
     * onIndex. reportSessionStats joins the values of each map into a comma-separated string and
     * then clears all five maps.
     */
    private HashMap<String, String> streamIdMap = new HashMap<>(), qualityMap = new HashMap<>(),
            sourceTypeMap = new HashMap<>(), streamNameMap = new HashMap<>(), streamUrlMap = new HashMap<>();
    /**
     * Written by setMicEnabled, speak-apply answers for the local user, every remote-control
     * message and onRtcRestart; buildPublishInfo and onLocalPublishChanged read it as the
     * keepAlive or speaking state in ordinary rooms.
     */
    private boolean mediaAgreed = false; //麦克风申请打开状态
    /**
     * One cached request per cloud video id, so volume, playback state and position changes edit
     * the same object and each broadcast carries all fields last set.
     */
    private HashMap<String, CloudVideoModel> playRequests = new HashMap<>();
    /**
     * Network quality level derived from the sink's onProgress value; getQualityObservable exposes
     * it.
     */
    private ObservableValue<LiveConstants.Level> qualityState = new ObservableValue<>(LiveConstants.Level.NONE); //当前网络质量

    public StreamPresenter(RoomSession roomSession) {
        super(roomSession);
        // Starting here means the subjects and subscriptions exist as soon as the object is
        // constructed.
        start();
    }

    /**
     * Returns {localStreams, otherStreams}. In custom-push mode the first is always 0 and the
     * second is 1 when a custom pusher or a custom push URL exists. Otherwise the first is 1 when
     * the local publish info has audio or video on, and the second counts players with audio or
     * video on. Example: local audio on and three players of which two have video on gives {1, 2}.
     */
    private int[] getStreamCounts() {
        int customStreams = 0, kingStreams = 0;
        if (getRoomSession().getPushConfig().isCustomPush()) {
            kingStreams += 0;
            customStreams += getRoomSession().getCustomPusher() == null && TextUtils.isEmpty(getRoomSession().getPushConfig().getCustomPushUrl()) ? 0 : 1;
        } else {
            MediaStreamModel info = buildPublishInfo();
            kingStreams += info != null && (info.audioOn || info.videoOn) ? 1 : 0;
            VideoPresenter presenter = liveRoom.getPlayerPresenter();
            // A missing player presenter or a null player map counts as zero streams; entries with
            // null values are filtered out before counting.
            customStreams += presenter != null && presenter.getPlayers() != null ? (int) presenter.getPlayers()
                    .entrySet()
                    .stream()
                    .filter(m -> m.getValue() != null && (m.getValue().audioOn || m.getValue().videoOn))
                    .count() : 0;
        }
        return new int[]{kingStreams, customStreams};
    }

    /**
     * Returns null when there is no camera presenter, and every caller returns early on null.
     * Otherwise it fills user, device states, camera id, facing, link type, server, media flags,
     * keepAlive and a size whose width and height are swapped.
     */
    private MediaStreamModel buildPublishInfo() {
        CameraPresenter cameraPresenter = liveRoom.getCameraPresenter();
        if (cameraPresenter == null) {
            //没有摄像头时不生成推流信息
            return null;
        }
        MediaStreamModel liveModel = new MediaStreamModel();
        // applyDevicePermissions writes the states into the session's current user object and
        // returns that same object, so the publish info and the session share one user model.
        UserModel userModel = applyDevicePermissions(getRoomSession().getCurrentUser());
        liveModel.user = userModel;
        userModel.cameraCover = cameraPresenter.getCameraId();
        liveModel.publishIndex = cameraPresenter.getCameraFacing();
        liveModel.linkType = cameraPresenter.getCameraOptions();
        // TCP publishes to the renderer's ip on port 1935; UDP uses the renderer object itself as
        // the server; any other link type leaves publishServer unset.
        if (liveModel.linkType == LiveConstants.TransportProtocol.TCP) {
            ChatServer route = new ChatServer();
            route.ip = cameraPresenter.getRenderer().ip;
            route.port = 1935;
            liveModel.publishServer = route;
        } else if (liveModel.linkType == LiveConstants.TransportProtocol.UDP) {
            liveModel.publishServer = cameraPresenter.getRenderer();
        }
        liveModel.videoOn = cameraPresenter.isCameraReady();
        liveModel.audioOn = cameraPresenter.isFrontCamera();
        // keepAlive is chosen in this order: a non-empty replacement user number gives true; a
        // NewSmallGroup room uses the session's speaking state; disableLiveSpeakRequest == 1 gives
        // false; otherwise the last recorded mediaAgreed value is used.
        if (!TextUtils.isEmpty(getRoomSession().getCurrentUser().replaceUserNumber)) {
            liveModel.keepAlive = true;
        } else if (getRoomSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            liveModel.keepAlive = getRoomSession().getSessionControl().isUserSpeaking(getRoomSession().getCurrentUser());
        } else if (getRoomSession().getRoomConfigInfo().disableLiveSpeakRequest == 1) {
            liveModel.keepAlive = false;
        } else {
            liveModel.keepAlive = mediaAgreed;
        }
        ResolutionPoint nativeVideoSize = cameraPresenter.getFilter();
        //宽高互换赋值
        liveModel.width = nativeVideoSize.y;
        liveModel.height = nativeVideoSize.x;
        liveModel.setVideoResolution(nativeVideoSize);
        return liveModel;
    }

    /**
     * Sends one report for a single stream. The sink passes request type 3 from onError and
     * onRemove, 4 from onTitle and 5 from onPath. Nothing is sent when there is no stats reporter
     * or when the player presenter has no view session for mediaId.
     */
    private void reportStreamStatus(int requestType, String mediaId) {
        //上报单路流状态及统计数据
        if (isStatsReportEnabled()) {
            String sourceType, audioType, userId, watchableX;
            Object sourceType1, audioType1;
            PublishSession publishSession = liveRoom.getPlayerPresenter().getVideoViews().get(mediaId);
            if (publishSession == null) return;
            userId = publishSession.cdnAddr;
            watchableX = TextUtils.isEmpty(userId) ? "" : userId;

            if (!liveRoom.isInitialized()) {
                // When the link handler is not initialized, a stream with video reports its
                // quality index, an audio-only stream reports "0", and a stream with neither
                // reports "-1". The audio type is "1" for TCP, otherwise "0", or "-1" when no
                // media is on.
                sourceType1 = publishSession.videoOn ? getQualityIndex(mediaId) : publishSession.audioOn ? 0 : "-1";
                sourceType = String.valueOf(sourceType1);
                audioType1 = publishSession.videoOn || publishSession.audioOn ? liveRoom.isInitialized() ? 2 :
                        (publishSession.linkType == LiveConstants.TransportProtocol.TCP ? 1 : 0) : "-1";
                audioType = String.valueOf(audioType1);
            } else {
                // When initialized, the player entry decides the values: a player with audio or
                // video gets its quality index and "2"; a missing or silent player gets "-1" for
                // both.
                MediaStreamModel player = liveRoom.getPlayerPresenter().getPlayers().get(mediaId);
                boolean watchable = player != null && (player.videoOn || player.audioOn);
                sourceType = watchable ? String.valueOf(getQualityIndex(mediaId)) : "-1";
                audioType = watchable ? "2" : "-1";
            }
            // The running window counters go into this report as they stand and are not reset;
            // only reportSessionStats resets them.
            int[] streamCounts = getStreamCounts();
            getRoomSession().getTimeReporter().reportFailureDetail(requestType, sourceType, audioType, watchableX,
                    subscribeCount, unsubscribeCount, streamCounts[0], streamCounts[1],
                    stallCount, reconnectCount, videoSendCount, audioSendCount);
        }
    }

    /**
     * Joins the values of entries whose keys are not empty, separated by commas, in HashMap
     * iteration order. An empty map, or one with only empty keys, yields "".
     */
    private String joinStreamNames(HashMap<String, String> streamUrls) {
        StringBuilder stringBuilder = new StringBuilder();
        int count = streamUrls.size(), i = 0;
        for (Map.Entry<String, String> entry : streamUrls.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            if (i > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(entry.getValue());
            i++;
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Maps the player's configured definition for this id to a report index: -1 when there is no
     * player presenter, 0 when no definition is set, and 1 to 5 from Low/Std up to 1080P. Any
     * other definition also yields 0.
     */
    private int getQualityIndex(String index) {
        VideoPresenter presenter = liveRoom.getPlayerPresenter();
        if (presenter == null) {
            return -1;
        }
        LiveConstants.Definition definition = presenter.getPlayerConfig(index);
        if (definition == null) {
            return 0;
        }
        //清晰度由低到高对应 1 到 5
        int qualityIndex = 0;
        switch (definition) {
            case Low:
            // Low and Std share index 1, so the report cannot tell them apart.
            case Std:
                qualityIndex = 1;
                break;
            case High:
                qualityIndex = 2;
                break;
            case Super:
                qualityIndex = 3;
                break;
            case _720P:
                qualityIndex = 4;
                break;
            case _1080P:
                qualityIndex = 5;
                break;
            default:
                break;
        }
        return qualityIndex;
    }

    /**
     * While the app is in the background, both devices are marked Backstage whatever the
     * permissions are. In the foreground, each device is Normal or PermissionDeny from its own
     * runtime permission check.
     */
    private UserModel applyDevicePermissions(UserModel userModel) {
        if (!CommonUtils.isAppInForeground(getRoomSession().getContext())) {
            userModel.videoState = LiveConstants.DeviceState.Backstage;
            userModel.audioState = LiveConstants.DeviceState.Backstage;
        } else {
            if (ContextCompat.checkSelfPermission(getRoomSession().getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                userModel.videoState = LiveConstants.DeviceState.PermissionDeny;
            } else {
                userModel.videoState = LiveConstants.DeviceState.Normal;
            }
            if (ContextCompat.checkSelfPermission(getRoomSession().getContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                userModel.audioState = LiveConstants.DeviceState.PermissionDeny;
            } else {
                userModel.audioState = LiveConstants.DeviceState.Normal;
            }
        }
        return userModel;
    }

    /**
     * Stream statistics are reported only while the room has a stats reporter.
     */
    private boolean isStatsReportEnabled() {
        return getRoomSession().getTimeReporter() != null;
    }

    /**
     * Emits whether the local user may publish, from the speak-apply answers addressed to it.
     */
    private Observable<Boolean> observeLocalPublishState() {
        return getRoomSession().getRoomServer().getObservableOfSpeakApplyRes()
                .filter(speaker -> speaker.getUser().getNumber().equals(getRoomSession().getCurrentUser().getNumber()))
                .map(SpeakerMessage::isApplyAgreed);
    }

    public BehaviorSubject<Integer> getScreenShareSubject() {
        return screenShareSubject;
    }

    public PublishSubject<MediaStreamModel> getPullStreamSubject() {
        return pullStreamSubject;
    }

    public PublishSubject<MediaStreamModel> getScreenStreamSubject() {
        return screenStreamSubject;
    }

    @Override
    public LiveError createVolumeControl(String videoId, float volume) {
        //仅老师或助教可操作
        if (!getRoomSession().isTeacherOrAssistant()) {
            return LiveError.ofMessage(-13, "老师或助教才有权限");
        }
        CloudVideoModel playRequest;
        if (!playRequests.containsKey(videoId)) {
            playRequest = buildStreamRequest(videoId);
            playRequests.put(videoId, playRequest);
        } else {
            playRequest = playRequests.get(videoId);
        }
        playRequest.playbackRate = volume;
        // The whole request object is serialised with Gson, so every field of the cached request
        // goes into the message each time.
        getRoomSession().getRoomServer().sendBroadcast("play_cloud_video", GsonUtils.toJsonObject(playRequest), true, true);
        return null;
    }

    public PublishSubject<MediaStreamModel> getCameraStreamSubject() {
        return cameraStreamSubject;
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        mediaAgreed = enabled;
        if (!enabled && liveRoom.getCameraPresenter() != null && !liveRoom.getCameraPresenter().isTorchOn()) {
            setSpeakerEnabled(true);
        }
    }

    /**
     * Sends the current publish info as a republish request with skipRelease 0. hasLowStream is 1
     * only when the room config enables the dual-stream low video.
     */
    public void pushLocalRecordState() {
        MediaStreamModel videoInfo = buildPublishInfo();
        if (videoInfo == null) return;
        videoInfo.skipRelease = 0;
        videoInfo.hasLowStream = getRoomSession().getRoomConfigInfo().isUseDualStreamLowVideo() ? 1 : 0;
        getRoomSession().getRoomServer().requestMediaRepublish(videoInfo);
    }

    @Override
    public Observable<Item> observeAudioState() {
        return remoteControlSubject;
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        MediaStreamModel videoInfo = buildPublishInfo();
        if (videoInfo == null) return;
        videoInfo.skipRelease = enabled ? 0 : 1;
        videoInfo.hasLowStream = getRoomSession().getRoomConfigInfo().isUseDualStreamLowVideo() ? 1 : 0;
        getRoomSession().getRoomServer().requestMediaPublish(videoInfo);
    }

    @Override
    public MediaActionMessage getAudioConfig() {
        return audioConfigSubject.getValue();
    }

    public PublishSubject<Item> getRemoteControlSubject() {
        return remoteControlSubject;
    }

    @Override
    public String getAudioName(String key) {
        String mediaName = "";
        for (VideoMedia videoMedia : getRoomSession().getRtcManager().getDocuments()) {
            if (key.equals(videoMedia.videoInfo.fid)) {
                mediaName = videoMedia.videoInfo.definitions.get(0).url;
                break;
            }
        }
        if (TextUtils.isEmpty(mediaName)) {
            if (getRoomSession().getRoomFeatures().enableNetDisk) {
                for (FileItem fileItem : getRoomSession().getLiveStatusChannel().getPages()) {
                    if (fileItem.videoInfo != null && key.equals(fileItem.videoInfo.fid)) {
                        mediaName = fileItem.videoInfo.definitions.get(0).url;
                        break;
                    }
                }
            }
        }
        return mediaName;
    }

    @Override
    public Observable<String> observeAudioNames() {
        // Turns each cloud-video event into the URL found by getAudioName for its fid, which may
        // be "".
        return getRoomSession().getRtcManager().getCloudVideoSubject().map(video -> getAudioName(video.fid));
    }

    @Override
    public Observable<MediaActionMessage> observeAudioConfig() {
        return audioConfigSubject;
    }

    //更新视频开关状态并重新推流
    public void updateVideoFlag(boolean enabled) {
        // The requested flag replaces the camera-readiness value that buildPublishInfo put into
        // videoOn; the other fields stay as built.
        MediaStreamModel videoInfo = buildPublishInfo();
        if (videoInfo == null) return;
        videoInfo.videoOn = enabled;
        videoInfo.skipRelease = 0;
        videoInfo.hasLowStream = getRoomSession().getRoomConfigInfo().isUseDualStreamLowVideo() ? 1 : 0;
        getRoomSession().getRoomServer().requestMediaPublish(videoInfo);
    }

    /**
     * Starts at playback rate 1.0, marks the current user as sender, and stores the URL from
     * getAudioName under the key "mp4". That URL is "" when the video id matches no document or
     * net-disk file.
     */
    private CloudVideoModel buildStreamRequest(String videoId) {
        CloudVideoModel playRequest = new CloudVideoModel();
        playRequest.fid = videoId;
        playRequest.fromId = getRoomSession().getCurrentUser().userId;
        playRequest.playbackRate = 1.0f;
        HashMap<String, String> urlList = new HashMap<>();
        urlList.put("mp4", getAudioName(videoId));
        playRequest.urlList = urlList;
        return playRequest;
    }

    @Override
    public LiveError createAudioTrack(String videoId, LiveConstants.PlaybackState playbackState) {
        //仅老师或助教可操作
        if (!getRoomSession().isTeacherOrAssistant()) {
            return LiveError.ofMessage(-13, "老师或助教才有权限");
        }
        CloudVideoModel playRequest;
        if (!playRequests.containsKey(videoId)) {
            playRequest = buildStreamRequest(videoId);
            playRequests.put(videoId, playRequest);
        } else {
            playRequest = playRequests.get(videoId);
        }
        playRequest.status = playbackState.getCode();
        getRoomSession().getRoomServer().sendBroadcast("play_cloud_video", GsonUtils.toJsonObject(playRequest), true, true);
        return null;
    }

    @Override
    public LiveError createAudioSession(String videoId, int videoCurrentTime) {
        //仅老师或助教可操作
        if (!getRoomSession().isTeacherOrAssistant()) {
            return LiveError.ofMessage(-13, "老师或助教才有权限");
        }
        CloudVideoModel playRequest;
        if (!playRequests.containsKey(videoId)) {
            playRequest = buildStreamRequest(videoId);
            playRequests.put(videoId, playRequest);
        } else {
            playRequest = playRequests.get(videoId);
        }
        //与上次时间相差不足5时不发送
        if (Math.abs(playRequest.currentTime - videoCurrentTime) < 5) {
            // A rejected position is not stored, so the next call is still compared with the last
            // position that was sent.
            return LiveError.ofMessage(-27, "发送频率过快");
        } else {
            playRequest.currentTime = videoCurrentTime;
        }
        getRoomSession().getRoomServer().sendBroadcast("play_cloud_video", GsonUtils.toJsonObject(playRequest), true, true);
        return null;
    }

    @Override
    public LiveError createAudioDevice(LiveConstants.VideoStream stream) {
        //仅老师或助教可操作
        if (getRoomSession().isTeacherOrAssistant()) {
            JsonObject liveJson = new JsonObject();
            liveJson.addProperty("type", TrackIdUtils.nextSuffix(String.valueOf(stream.getCode())));
            getRoomSession().getRoomServer().sendBroadcast("terminate_extra_stream", liveJson, false, true);
            return null;
        } else {
            return LiveError.ofMessage(-13, "老师或助教才有权限");
        }
    }

    @Override
    public void setAudioConfig(MediaActionMessage audioBroadcast) {
        audioConfigSubject.onNext(audioBroadcast);
    }

    /**
     * Builds fresh subjects each time it runs. It must set liveRoom before the subscriptions and
     * the sink below, because they read it at once or when they fire.
     */
    public void start() {
        pushStreamSubject = PublishSubject.create();
        pullStreamSubject = PublishSubject.create();
        screenStreamSubject = PublishSubject.create();
        cameraStreamSubject = PublishSubject.create();
        remoteControlSubject = PublishSubject.create();
        liveRoom = getRoomSession().getLinkHandler();
        //推流配置变化时按需重新推流
        if (liveRoom.getCameraPresenter() != null) {
            // Any change in the camera's video settings goes to restartPublishIfNeeded, which may
            // send the local publish info again.
            this.disposables.add(liveRoom.getCameraPresenter().observeVideoSettings()
                    .subscribe(this::restartPublishIfNeeded));
        }
        // The predicate passes only while the link handler is not initialized; all four media
        // pipelines below share it.
        Predicate<MediaStreamModel> notRtcDisabled = this::isRtcDisabled;
        // Republish events from remote users only: each one goes to the pull subject with its
        // mediaId passed through previousSuffix, before the predicate. It reaches the push subject
        // only if the predicate passes. The same model object is changed in place, so push
        // subscribers also see the adjusted mediaId.
        this.disposables.add(getRoomSession().getRoomServer().getObservableOfMediaRepublish()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isRemoteStreamPush)
                .doOnNext(this::emitPullStreamFiltered)
                .filter(notRtcDisabled)
                .subscribe(this::emitPushStreamRetry));
        // Ext republish events: every one goes to the camera subject with a
        // previousSuffix-adjusted mediaId, and only those passing the predicate also reach the
        // push subject.
        this.disposables.add(getRoomSession().getRoomServer().getFlowableOfMediaRepublishExt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::emitCameraStreamFiltered)
                .filter(notRtcDisabled)
                .subscribe(this::emitPushStream));
        // Publish events from remote users that pass the predicate are sent to both the pull
        // subject and the screen subject.
        this.disposables.add(getRoomSession().getRoomServer().getObservableOfMediaPublish()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isRemoteStream)
                .filter(notRtcDisabled)
                .doOnNext(this::emitPullStream)
                .subscribe(this::emitScreenStream));
        // Ext publish events that pass the predicate are sent to both the camera subject and the
        // screen subject; there is no user filter here.
        this.disposables.add(getRoomSession().getRoomServer().getFlowableOfMediaPublishExt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(notRtcDisabled)
                .doOnNext(this::emitCameraStream)
                .subscribe(this::emitScreenStreamAlt));

        //定时上报
        this.disposables.add(Observable.interval(10L, 30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::reportPlayerState));

        // Every 2 seconds the current stream counts are added to the send counters, which the
        // 60-second report reads and resets.
        this.disposables.add(Observable.interval(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::accumulateBitrate));

        this.disposables.add(Observable.interval(60L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::reportSessionStats));

        // A single sink on the link handler feeds the counters and report maps. Error reports and
        // error callbacks are posted to the main looper.
        liveRoom.addObserver(new AvEventSink() {
            @Override
            public void onToggle(boolean isAudioEnabled) {
                // A true value reports error -8 for the microphone. A false value re-attaches
                // audio and resumes video, ignoring a NullPointerException when the media parts
                // are already gone.
                if (isAudioEnabled) {
                    new Handler(Looper.getMainLooper()).post(() -> reportMicError());
                } else {
                    try {
                        liveRoom.getRoomPresenter().attachAudio();
                        liveRoom.getRoomPresenter().resumeVideo();
                    } catch (NullPointerException e) {
                        // 媒体管理器已释放时忽略
                    }
                }
            }

            @Override
            public void onVisibilityChanged(boolean isVideoEnabled) {
                if (isVideoEnabled) {
                    new Handler(Looper.getMainLooper()).post(() -> reportCameraError());
                }
            }

            @Override
            public void onData(byte[] frame) {
                // Frames are stored in the camera presenter's frameData, which requires that
                // presenter to be a LivePublishPresenter.
                LivePublishPresenter manager = ((LivePublishPresenter) StreamPresenter.this.liveRoom.getCameraPresenter());
                manager.frameData.setValue(frame);
            }

            @Override
            public void onProgress(int qualityLevel) {
                // Levels above 6 are HIGH, 4 to 6 MIDDLE, 1 to 3 LOW and 0 NONE, so 5 gives
                // MIDDLE. A negative level leaves the state unchanged.
                if (qualityLevel > 6) {
                    qualityState.setValue(LiveConstants.Level.HIGH);
                } else if (qualityLevel > 3) {
                    qualityState.setValue(LiveConstants.Level.MIDDLE);
                } else if (qualityLevel > 0) {
                    qualityState.setValue(LiveConstants.Level.LOW);
                } else if (qualityLevel == 0) {
                    qualityState.setValue(LiveConstants.Level.NONE);
                }
            }

            @Override
            public void onError(String videoId) {
                // Reports the stream with type 3, then reports error -16 to the session's listener
                // while the link handler is not initialized.
                reportStreamStatus(3, videoId);
                if (liveRoom != null && !liveRoom.isInitialized()) {
                    new Handler(Looper.getMainLooper()).post(() -> reportServerError());
                }
            }

            private void reportServerError() {
                getRoomSession().getErrorListener().onError(new LiveError(-16, "音视频服务器连接错误"));
            }

            @Override
            public void onTitle(String videoId) {
                // Reports the stream with type 4, then reports error -17 while the link handler is
                // not initialized.
                reportStreamStatus(4, videoId);
                if (liveRoom != null && !liveRoom.isInitialized()) {
                    new Handler(Looper.getMainLooper()).post(() -> reportPlayError());
                }
            }

            private void reportPlayError() {
                getRoomSession().getErrorListener().onError(new LiveError(-17, "音视频播放失败"));
            }

            @Override
            public void onPath(String videoId) {
                reportStreamStatus(5, videoId);
            }

            @Override
            public void onIndex(int successCount) {
                // Records the mixed stream under key "-1" and counts it as a remote stream. Its
                // quality entry holds successCount, and its name is the mix URL only when the
                // player presenter is an OverrideMediaPlayer.
                if (liveRoom == null || liveRoom.getPlayerPresenter() == null || !isStatsReportEnabled()) {
                    return;
                }
                streamIdMap.put("-1", "1");
                unsubscribeCount++;

                VideoPresenter presenter = liveRoom.getPlayerPresenter();
                if (presenter instanceof OverrideMediaPlayer) {
                    String videoName = ((OverrideMediaPlayer) presenter).buildMixUrl();
                    streamNameMap.put("-1", videoName);
                }
                qualityMap.put("-1", String.valueOf(successCount));
                sourceTypeMap.put("-1", "1");
            }

            @Override
            public void onItemAdded(String id, int uid) {
                if (liveRoom == null) {
                    return;
                }
                boolean watchable;
                if (isStatsReportEnabled()) {
                    //本地用户记为 0，其他用户记为 1
                    if (getRoomSession().getCurrentUser() != null && TextUtils.equals(getRoomSession().getCurrentUser().userId, id)) {
                        // The local user is recorded as "0" with the camera renderer's label as
                        // its URL; this path needs a camera presenter.
                        streamIdMap.put(id, "0");
                        String streamUrl = liveRoom.getCameraPresenter().getRenderer().label;
                        streamUrlMap.put(id, streamUrl);
                        subscribeCount++;
                    } else {
                        streamIdMap.put(id, "1");
                        unsubscribeCount++;
                    }
                    PublishSession publishSession = liveRoom.getPlayerPresenter().getVideoViews().get(id);
                    if (publishSession == null) return;
                    String videoName = publishSession.cdnAddr;
                    if (!TextUtils.isEmpty(videoName)) {
                        streamNameMap.put(id, videoName);
                    } else {
                        streamNameMap.put(id, "");
                    }

                    // Quality and source type follow the same rules as reportStreamStatus:
                    // player-based "2" when initialized, and TCP "1" or other "0" from the session
                    // when not initialized.
                    if (liveRoom.isInitialized()) {
                        MediaStreamModel player = liveRoom.getPlayerPresenter().getPlayers().get(id);
                        watchable = player != null && (player.videoOn || player.audioOn);
                        qualityMap.put(id, watchable ? String.valueOf(getQualityIndex(id)) : "-1");
                        sourceTypeMap.put(id, watchable ? "2" : "-1");
                    } else {
                        watchable = publishSession.videoOn || publishSession.audioOn;
                        qualityMap.put(id, watchable ? String.valueOf(publishSession.videoOn ? getQualityIndex(id) :
                                publishSession.audioOn ? 0 : "-1") : "-1");
                        sourceTypeMap.put(id, watchable ? String.valueOf(publishSession.linkType == LiveConstants.TransportProtocol.TCP ? 1 : 0) : "-1");
                    }

                    // While the link handler is not initialized, each added stream also reports
                    // error -33 with the stream id as its message.
                    if (liveRoom != null && !liveRoom.isInitialized()) {
                        new Handler(Looper.getMainLooper()).post(() -> reportError(id));
                    }
                    // Only the room's presenter user sends an enter report, with an audio-only
                    // flag, the session's ip:port address, id, uid and link type.
                    if (getRoomSession().getPresenterUser() != null && getRoomSession().getPresenterUser().getNumber().equals(id)) {
                        ChatServer headSize = new ChatServer(publishSession.ipAddr, publishSession.port);
                        getRoomSession().getTimeReporter().reportEnter(publishSession.mediaType == LiveConstants.MediaKind.Audio, headSize.toAddress(), id, uid, publishSession.linkType);
                    }
                }
            }

            private void reportError(String message) {
                getRoomSession().getErrorListener().onError(new LiveError(-33, message));
            }

            private void reportMicError() {
                getRoomSession().getErrorListener().onError(new LiveError(-8, "打开麦克风失败"));
            }

            private void reportCameraError() {
                getRoomSession().getErrorListener().onError(new LiveError(-9, "打开摄像头失败"));
            }

            @Override
            public void onSubmit(String id, LiveConstants.TransportProtocol connectType, LiveConstants.MediaKind type, int resolution) {
                if (!isStatsReportEnabled()) return;
                PublishSession publishSession = StreamPresenter.this.liveRoom.getPlayerPresenter().getVideoViews().get(id);
                if (publishSession == null) return;
                String address = new ChatServer(publishSession.ipAddr, publishSession.port).toAddress();
                getRoomSession().getTimeReporter().reportSwitch(1, type == LiveConstants.MediaKind.Audio, address, address, resolution, connectType);
            }

            @Override
            public void onRemove(String identify) {
                reportStreamStatus(3, identify);
            }

            @Override
            public void onUpdate(String identify, int message) {
                if (getRoomSession().getCurrentUser() != null && TextUtils.equals(getRoomSession().getCurrentUser().userId, identify)) {
                    stallCount++;
                } else {
                    reconnectCount++;
                }
            }
        });

        // Only students react when their own speak application is answered: the camera is started
        // or closed in onLocalPublishChanged.
        this.disposables.add(observeLocalPublishState()
                .filter(this::isStudent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocalPublishChanged));

        // Every user, whatever the role, gets mediaAgreed updated from answers addressed to them.
        this.disposables.add(getRoomSession().getRoomServer().getObservableOfSpeakApplyRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaAgreementChanged));

        // Remote media control replaces mediaAgreed without checking which user the message names.
        this.disposables.add(getRoomSession().getRoomServer().getObservableOfMediaRemoteControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemoteControlChanged));

        // 重连处理
        this.disposables.add(getRoomSession().getRoomServer().getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRtcRestart));
    }

    /**
     * Does nothing until the class has started and the room socket is connected. count starts at 1
     * when the local publish info has audio or video on, then rises by one for each view session.
     * Example: local publishing with three views gives 4.
     */
    private void reportPlayerState(Long tick) throws Exception {
        if (getRoomSession() != null && getRoomSession().getRtcManager() != null) {
            if (!getRoomSession().getRtcManager().isClassStarted()) {
                return;
            }
            // The room server must be an LPRoomServerClient, or this cast throws a
            // ClassCastException.
            if (((LPRoomServerClient) getRoomSession().getRoomServer()).getSocketState() != SocketConnection.State.Connected) {
                return;
            }
            MediaStreamModel info = buildPublishInfo();
            int count;
            if (info != null && (info.audioOn || info.videoOn)) {
                count = 1;
            } else {
                count = 0;
            }
            if (!isStatsReportEnabled()) {
                return;
            }
            // Without a presenter user, a readable presenter number or an initialized player
            // presenter, only the local count is reported, with no user session.
            if (getRoomSession().getPresenterUser() == null) {
                getRoomSession().getTimeReporter().reportLinkCount(null, count);
                return;
            }
            String presenterId;
            try {
                presenterId = getRoomSession().getPresenterUser().getNumber();
            } catch (Exception e) {
                getRoomSession().getTimeReporter().reportLinkCount(null, count);
                return;
            }
            VideoPresenter presenter;
            try {
                presenter = liveRoom.getPlayerPresenter();
            } catch (NotInitializedException e) {
                getRoomSession().getTimeReporter().reportLinkCount(null, count);
                return;
            }
            UserSession userSession = null;
            for (String userId : presenter.getVideoViews().keySet()) {
                count++;
                // A user session is built only for the presenter, and only when it has both a view
                // session and a player entry.
                if (presenter.getPlayers().containsKey(userId) && userId.equals(presenterId)) {
                    PublishSession publishSession = presenter.getVideoViews().get(userId);
                    MediaStreamModel player = presenter.getPlayers().get(userId);
                    userSession = new UserSession();
                    userSession.muted = publishSession.mediaType == LiveConstants.MediaKind.Audio;
                    userSession.priority = 1;
                    userSession.userId = userId;
                    userSession.nickname = player.getItem().getName();
                    userSession.role = player.getItem().getType();
                    userSession.avatar = publishSession.url;
                    userSession.deviceType = publishSession.linkType;
                }
            }
            // Teachers always report without a user session, even when the presenter's session was
            // found.
            if (getRoomSession().getCurrentUser().getType() == LiveConstants.UserRole.Teacher) {
                getRoomSession().getTimeReporter().reportLinkCount(null, count);
            } else {
                getRoomSession().getTimeReporter().reportLinkCount(userSession, count);
            }
        }
    }

    /**
     * Skips ticks before class start or while the socket is not connected. With one local stream
     * and no players, about 30 ticks in a minute raise videoSendCount by 30 and leave
     * audioSendCount unchanged before the reset.
     */
    private void accumulateBitrate(Long tick) throws Exception {
        if (getRoomSession() != null && getRoomSession().getRtcManager() != null) {
            if (!getRoomSession().getRtcManager().isClassStarted()) {
                return;
            }
            if (((LPRoomServerClient) getRoomSession().getRoomServer()).getSocketState() != SocketConnection.State.Connected) {
                return;
            }
            int[] streamCounts = getStreamCounts();
            videoSendCount += streamCounts[0];
            audioSendCount += streamCounts[1];
        }
    }

    /**
     * Sends the per-stream block report when any stream was registered in the window, otherwise
     * the counters-only report. It then starts a new window.
     */
    private void reportSessionStats(Long tick) throws Exception {
        if (getRoomSession() != null && getRoomSession().getRtcManager() != null) {
            if (!getRoomSession().getRtcManager().isClassStarted()) {
                return;
            }
            if (((LPRoomServerClient) getRoomSession().getRoomServer()).getSocketState() != SocketConnection.State.Connected) {
                return;
            }
            if (!isStatsReportEnabled()) {
                return;
            }
            int[] streamCounts = getStreamCounts();
            if (!streamIdMap.isEmpty()) {
                getRoomSession().getTimeReporter().reportBlockStats(joinStreamNames(streamIdMap), joinStreamNames(qualityMap),
                        joinStreamNames(sourceTypeMap), joinStreamNames(streamNameMap), joinStreamNames(streamUrlMap),
                        subscribeCount, unsubscribeCount, streamCounts[0], streamCounts[1],
                        stallCount, reconnectCount, videoSendCount, audioSendCount);
            } else {
                getRoomSession().getTimeReporter().reportBlock(subscribeCount, unsubscribeCount,
                        streamCounts[0], streamCounts[1], stallCount, reconnectCount, videoSendCount, audioSendCount);
            }
            // The reset happens only after a report is sent, so while the class is not started or
            // the socket is down the counters keep growing into the next report.
            subscribeCount = 0;
            unsubscribeCount = 0;
            stallCount = 0;
            reconnectCount = 0;
            videoSendCount = 0;
            audioSendCount = 0;
            streamIdMap.clear();
            qualityMap.clear();
            sourceTypeMap.clear();
            streamNameMap.clear();
            streamUrlMap.clear();
        }
    }

    private void restartPublishIfNeeded(LiveConstants.TransportProtocol pair) throws Exception {
        // The protocol argument is ignored. The publish info is sent again only when isTorchOn()
        // is true and either isFrontCamera() or isCameraReady() is true.
        if (liveRoom.getCameraPresenter().isTorchOn()) {
            if (liveRoom.getCameraPresenter().isFrontCamera() ||
                    liveRoom.getCameraPresenter().isCameraReady()) {
                setSpeakerEnabled(true);
            }
        }
    }

    private void emitPushStream(MediaStreamModel mediaModel) throws Exception {
        pushStreamSubject.onNext(mediaModel);
    }

    private void emitPushStreamRetry(MediaStreamModel mediaModel) throws Exception {
        pushStreamSubject.onNext(mediaModel);
    }

    private boolean isRemoteStreamPush(MediaStreamModel mediaModel) throws Exception {
        return !mediaModel.getItem().getNumber().equals(getRoomSession().getCurrentUser().getNumber());
    }

    private void emitPullStreamFiltered(MediaStreamModel videoModel) throws Exception {
        // Changes the received model in place, so any later stage of the same pipeline sees the
        // adjusted mediaId.
        videoModel.mediaId = TrackIdUtils.previousSuffix(videoModel.mediaId);
        pullStreamSubject.onNext(videoModel);
    }

    private void emitCameraStream(MediaStreamModel mediaModel) throws Exception {
        cameraStreamSubject.onNext(mediaModel);
    }

    private void emitCameraStreamFiltered(MediaStreamModel mediaModel) throws Exception {
        mediaModel.mediaId = TrackIdUtils.previousSuffix(mediaModel.mediaId);
        cameraStreamSubject.onNext(mediaModel);
    }

    private void emitPullStream(MediaStreamModel videoModel) throws Exception {
        pullStreamSubject.onNext(videoModel);
    }

    private void emitScreenStream(MediaStreamModel screenModel) throws Exception {
        screenStreamSubject.onNext(screenModel);
    }

    private void emitScreenStreamAlt(MediaStreamModel screenModel) throws Exception {
        screenStreamSubject.onNext(screenModel);
    }

    private boolean isRemoteStream(MediaStreamModel screenModel) throws Exception {
        if (!screenModel.getItem().getNumber().equals(getRoomSession().getCurrentUser().getNumber())) {
            return true;
        }
        return false;
    }

    private boolean isRtcDisabled(MediaStreamModel mediaModel2) throws Exception {
        // Ignores its argument and reads the session's link handler directly, not the liveRoom
        // field.
        return !getRoomSession().getLinkHandler().isInitialized();
    }

    private void onLocalPublishChanged(Boolean state) throws Exception {
        // On agreement, the camera starts only when isFrontCamera() is true. On refusal,
        // switchCamera runs when the user still counts as speaking (NewSmallGroup) or agreed
        // (other rooms) and isTorchOn() is false, and closeCamera runs when isFrontCamera() is
        // false.
        CameraPresenter cameraPresenter = liveRoom.getCameraPresenter();
        if (state) {
            if (cameraPresenter.isFrontCamera()) {
                cameraPresenter.startCamera();
            }
        } else {
            if ((getRoomSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup ?
                    getRoomSession().getSessionControl().isUserSpeaking(getRoomSession().getCurrentUser()) : mediaAgreed) &&
                    !cameraPresenter.isTorchOn()) {
                cameraPresenter.switchCamera();
            }
            if (!cameraPresenter.isFrontCamera()) {
                cameraPresenter.closeCamera();
            }
        }
    }

    private boolean isStudent(Boolean speakerState) throws Exception {
        return getRoomSession().getCurrentUser().getType() == LiveConstants.UserRole.Student;
    }

    private void onMediaAgreementChanged(SpeakerMessage mediaRemoteControl) throws Exception {
        // Only answers naming the local user change mediaAgreed; others are ignored.
        if (mediaRemoteControl.getUser().getNumber().equals(getRoomSession().getCurrentUser().getNumber())) {
            mediaAgreed = mediaRemoteControl.isApplyAgreed();
        }
    }

    private void onRemoteControlChanged(SpeakerMessage mediaRemoteControl) throws Exception {
        LivePlayerLog.logMessage("getObservableOfMediaRemoteControl" + " isApplyAgreed "
                + mediaRemoteControl.isApplyAgreed()
                + ", audioOn=" + mediaRemoteControl.audioOn
                + ", videoOn=" + mediaRemoteControl.videoOn);
        mediaAgreed = mediaRemoteControl.audioOn || mediaRemoteControl.videoOn;
    }

    private void onRtcRestart(BasicRecord mediaAction2) throws Exception {

        // 停止推流
        if (getRoomSession().getLinkHandler().getCameraPresenter() != null) {
            getRoomSession().getLinkHandler().getCameraPresenter().stopRecording();
            if (getRoomSession().getLinkHandler().getCameraPresenter().isCameraReady()) {
                getRoomSession().getLinkHandler().getCameraPresenter().closeCamera();
            }

            if (getRoomSession().getLinkHandler().getCameraPresenter().isTorchOn()) {
                getRoomSession().getLinkHandler().getCameraPresenter().setTorchEnabled(false);
            }
        }

        if (getRoomSession().getRoomConfigInfo().disableLiveSpeakRequest != 1 && mediaAgreed) {
            // 重置申请状态并重新推流
            mediaAgreed = false;
            setSpeakerEnabled(true);
        }

        screenShareSubject.onNext(0);
    }

    public void stop() {
        // Calls release() first. It then detaches the sink by passing null, drops liveRoom and
        // completes the five publish subjects; the two behaviour subjects are not completed.
        release();
        if (liveRoom != null) {
            liveRoom.addObserver(null);
        }
        liveRoom = null;

        pushStreamSubject.onComplete();
        pullStreamSubject.onComplete();
        screenStreamSubject.onComplete();
        cameraStreamSubject.onComplete();
        remoteControlSubject.onComplete();
    }

    public PublishSubject<MediaStreamModel> getPushStreamSubject() {
        return pushStreamSubject;
    }

    /**
     * Network quality from onProgress, given as the Flowable that ObservableValue.asObservable
     * returns.
     */
    public Flowable<LiveConstants.Level> getQualityObservable() {
        return qualityState.asObservable();
    }
}

/*
 * Plays remote classroom streams over RTC, and plays a mixed "-1" stream and cloud-inserted video
 * over RTMP. Each RTC stream has a PlaybackState in streamModels, with a status and a queue of
 * pending actions. Requests from playVideoStream, stopPlayer and removePlayer either call the
 * engine right away or queue an action when the stream is not yet in a fitting status. Engine
 * callbacks such as onPublishResult, onSubscribeResult, onUnsubscribeResult and
 * onRemoteVideoAvailable move the status forward and then run the next queued action through
 * processPendingAction. Media ids take the form "base_code"; buildMediaId, toEngineMediaId and
 * getStreamIndex convert between this form and the engine's id and code. Render score events pass
 * through a PublishSubject observed on the main thread, and are applied to a bound view or stored
 * until one is bound.
 */
package app.player;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import app.brivirex.RtcEngine;
import app.brivirex.RtmpEngine;
import app.classroom.model.MediaStreamModel;
import app.classroom.model.ReplayModel;
import app.classroom.model.RoomConfig;
import app.classroom.model.ScoreEntry;
import model.CloudVideoModel;
import app.core2.RoomJoiner;
import player.listener.PlayerEventListener;
import player.listener.PlayerListener;
import app.publish.ItemRecord;
import app.publish.PlaybackAction;
import app.publish.PlaybackState;
import app.publish.PublishSession;
import app.publish.PublishStatus;
import app.room.LiveConstants;
import app.room.RoomSession;
import app.util.LivePlayerLog;
import app.util.TrackIdUtils;
import app.util.ViewUtils;

import player.PlayerStatus;
import bjy.rtc.RtcConstants;

import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import logging.LogReporter;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.PublishSubject;

/**
 * Subclasses supply shouldPlay, startMedia and buildStreamInfo, which onModelUpdated uses to
 * decide what to start and what to publish to the room's media subject.
 */
public abstract class RtcPlayerBase extends BasePlayerManager {

    private static final int MAX_RETRY_COUNT = 5;

    public final String tag = "LPRTCPlayerBase";

    /**
     * Playback state per media id, keyed in buildMediaId form; pause() clears it, which also drops
     * every queued action.
     */
    public ConcurrentHashMap<String, PlaybackState> streamModels;
    /**
     * Engine render views per media id; a view is released when it is removed on unpublish, on
     * unsubscribe, on pause or when renderMode 3 replaces it.
     */
    private final ConcurrentHashMap<String, RtcEngine.VideoView> renderViews;
    /**
     * Keyed by the raw stream id from onSubscribeResult, not by the built media id; the server
     * address fills all three fields.
     */
    private final ConcurrentHashMap<String, PublishSession> subscribeResults;
    /**
     * Codes stored by setMediaType and turned into a Definition by getPlayerConfig.
     */
    private final ConcurrentHashMap<String, Integer> mediaTypes;
    /**
     * Cloud-video records keyed "fromId_4", taken from the last CloudVideoModel seen; title is
     * compared with the play URL, ratio with the playback rate, and width selects the playback
     * branch.
     */
    private final HashMap<String, ItemRecord> rtmpConfigs;
    /**
     * Carries render score events; the subscription set up in the constructor consumes them on the
     * main thread.
     */
    private final PublishSubject<ScoreEntry> eventSubject;
    private Disposable subscription;
    public RtcEngine rtcEngine;
    public RtmpEngine mediaManager;
    public boolean rtmpActive = false;

    /**
     * Selects the CDN domain for the mix URL modulo the domain count; retryMixStream and
     * isQualitySupported change it.
     */
    private int mixIndex;
    /**
     * lastAudioOnly and lastView let retry, quality switch and replay advance restart the mix
     * stream the same way; lastView is set by every RTMP start, so it can be null.
     */
    private boolean lastAudioOnly;
    private LPVideoView lastView;
    /**
     * Bound to the looper of the thread that builds the player; used only for the delayed pause in
     * applyStreamSettings.
     */
    private final Handler handler = new Handler();
    /**
     * Appended to the mix URL; empty for original quality.
     */
    private String mixResolutionSuffix = "";

    public RtcPlayerBase(RtcEngine rtcEngine, RoomSession context) {
        super(context);
        this.mixIndex = 0;
        this.rtcEngine = rtcEngine;
        this.mediaManager = RtmpEngine.getInstance(context.getContext());
        this.streamModels = new ConcurrentHashMap<>();
        this.renderViews = new ConcurrentHashMap<>();
        this.subscribeResults = new ConcurrentHashMap<>();
        this.mediaTypes = new ConcurrentHashMap<>();
        this.rtmpConfigs = new HashMap<>();
        this.eventSubject = PublishSubject.create();
        // Must follow creation of eventSubject, because getVideoEvents reads it.
        this.subscribeVideoEvents();
    }

    /**
     * RTC playback has no protocol, CDN link or per-index player map to report, so these
     * deprecated overrides return fixed defaults.
     */
    @Override
    @Deprecated
    public boolean isPlaybackEnabled() {
        return false;
    }

    @Override
    @Deprecated
    public boolean isAudioEnabled(String mediaId) {
        return false;
    }

    @Override
    @Deprecated
    public boolean isProtocolSupported(LiveConstants.TransportProtocol protocol) {
        return false;
    }

    @Override
    @Deprecated
    public LiveConstants.TransportProtocol getTransportProtocol() {
        return LiveConstants.TransportProtocol.UDP;
    }

    /**
     * RTC playback has no TCP/UDP or CDN link to switch, like isProtocolSupported.
     */
    @Override
    @Deprecated
    public boolean setLinkType(LiveConstants.TransportProtocol protocol) {
        return false;
    }

    @Override
    @Deprecated
    public boolean setLinkTypeTcpWithCdn(String cdnName) {
        return false;
    }

    @Override
    @Deprecated
    public Map<Object, Object> getPlayerMap(int index) {
        return new HashMap<>();
    }

    @Override
    @Deprecated
    public Flowable<LiveConstants.TransportProtocol> observeVideoStatus() {
        return Flowable.empty();
    }

    @Override
    public void setCallback(RtcEngine callback) {
        this.rtcEngine = callback;
        // Dropping the engine also releases every render view and clears all stream state through
        // pause().
        if (this.rtcEngine == null) {
            pause();
        }
    }

    @Override
    public List<RoomConfig.CdnDomain> getPlaylist() {
        // Copies the CDN domain values in the map's iteration order; buildMixUrl walks the same
        // order, so an index here matches mixIndex there.
        if (context == null) {
            return new ArrayList<>();
        }
        List<RoomConfig.CdnDomain> list = new ArrayList<>();
        for (Map.Entry<Integer, RoomConfig.CdnDomain> entry : context.getUserInfoRecord().cdnDomains.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    @Override
    public void setMirror(boolean isSelf) {
        if (rtcEngine != null) {
            rtcEngine.setAutoSubscribe(isSelf);
            // After the engine setting changes, each stream is marked not ready and video-closed,
            // so its playback must be started again.
            for (PlaybackState streamingModel : streamModels.values()) {
                streamingModel.ready = false;
                streamingModel.closed = true;
            }
        }
    }

    @Override
    public void setSpeed(String mediaId, float speed) {
        // setPlayerVolume carries a playback rate in this class, as it does for the cloud record
        // ratio and the request playbackRate.
        mediaManager.setPlayerVolume(mediaId, speed);
    }

    @Override
    public boolean hasPlayer(String mediaId) {
        // Returns false for an unknown id instead of reading a missing state.
        if (!streamModels.containsKey(mediaId)) {
            return false;
        }
        return streamModels.get(mediaId).hasVideo;
    }

    @Override
    public boolean hasVideo(String mediaId) {
        if (!streamModels.containsKey(mediaId)) {
            return false;
        }
        return streamModels.get(mediaId).hasAudio;
    }

    @Override
    public boolean isPlaying(String mediaId) {
        if (!streamModels.containsKey(mediaId)) {
            return false;
        }
        return streamModels.get(mediaId).ready;
    }

    /**
     * @return 获取当前播放流的下标
     */
    @Override
    public int getCurrentQuality() {
        // mixIndex wraps over the domain count, so mixIndex 5 with 2 domains gives 1. An empty
        // domain map gives 0.
        int count = getCurrentPosition();
        // Resolves the mix domain index from mixIndex; getCurrentPosition supplies the count.
        return count == 0 ? 0 : mixIndex % count;
    }

    /**
     * @return 获取播放流个数
     */
    @Override
    public int getCurrentPosition() {
        // Without a context this reports one stream, so getCurrentQuality returns mixIndex % 1 =
        // 0.
        if (context == null) {
            return 1;
        }
        return context.getUserInfoRecord().cdnDomains.size();
    }

    @Override
    public boolean isQualitySupported(int quality) {
        // Switching needs a remembered mix view, a context and an active session; otherwise
        // nothing changes and false is returned.
        if (lastView == null) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (!context.getSessionControl().isSessionActive()) {
            return false;
        }
        // The new index goes straight into mixIndex, and the mix stream restarts on the domain it
        // selects, e.g. quality 3 with 2 domains uses domain 1.
        mixIndex = quality;
        stopRtmpPlayback();
        playMixStream(lastView, lastAudioOnly);
        return true;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (rtcEngine != null) {
            rtcEngine.getBitrate(autoPlay);
        }
    }

    @Override
    public void setVolume(String mediaId, int volume) {
        // Scaled by 1000, like the other setPlayerOption calls that pass seconds times 1000; a
        // volume of 30 becomes 30000.
        mediaManager.setPlayerOption(mediaId, volume * 1000);
    }

    @Override
    public LiveConstants.Definition getPlayerConfig(String mediaId) {
        // Null when setMediaType was never called for this id.
        Integer type = mediaTypes.get(mediaId);
        if (type == null) {
            return null;
        }
        return LiveConstants.Definition.fromCode(type);
    }

    @Override
    public void startPlayback(String mediaId, LiveConstants.Definition config) {
    }

    @Override
    public void playVideo(String mediaId, LPVideoView view, LiveConstants.Definition config) {
        playVideoStream(mediaId, view);
    }

    @Override
    public void setLandscape(boolean isLandscape) {
        if (rtcEngine != null) {
            rtcEngine.setMuted(isLandscape);
            // Each stream is then marked not started and audio-paused.
            for(PlaybackState playbackState : streamModels.values()) {
                playbackState.started = false;
                playbackState.paused = true;
            }
        }
    }

    @Override
    public void setPlayerListener(LiveConstants.VideoQuality videoQuality) {
        // Only ORIGINAL drops the suffix; any other quality requests a 640-wide mix, 640x480 when
        // the room's MCU ratio is "4x3" and 640x360 otherwise, e.g. "_640x360".
        if (videoQuality == LiveConstants.VideoQuality.ORIGINAL) {
            mixResolutionSuffix = "";
        } else {
            mixResolutionSuffix = "_" + (TextUtils.equals(
                    context.getRoomConfigInfo().mcuVideoRatio, "4x3") ? "640x480" : "640x360");
        }
    }

    @Override
    public void switchQuality(String mediaId) {
        // An empty id is ignored while views exist, and the mix id "-1" is never switched here.
        if (mediaViews != null && TextUtils.isEmpty(mediaId)) {
            return;
        }
        if (mediaId.equals("-1")) {
            return;
        }
        // Video is replayed when the stream is already rendering, when video is the next queued
        // action, or when the user's model has video on and a view is bound; otherwise the stream
        // is closed and set to audio only through stopPlayer.
        if (isPlaying(mediaId) || (streamModels.containsKey(mediaId) && streamModels.get(mediaId).actions.peek() == PlaybackAction.PLAY_VIDEO) || (userMediaModels.containsKey(mediaId) && userMediaModels.get(mediaId).videoOn && mediaViews.containsKey(mediaId))) {
            LPVideoView view = mediaViews.get(mediaId);
            removePlayer(mediaId);
            playVideoStream(mediaId, view);
        } else {
            removePlayer(mediaId);
            stopPlayer(mediaId);
        }
    }

    @Override
    public boolean isPaused(String publishId) {
        if (!streamModels.containsKey(publishId)) {
            return false;
        }
        return streamModels.get(publishId).started;
    }

    @Override
    public void setAudioEnabled(String mediaId, boolean mute) {
        PlaybackState playBackModel = streamModels.get(mediaId);
        if (playBackModel != null) {
            // The engine is called only in statuses where an audio track can be muted; in other
            // statuses the flag is only stored, and onSubscribeResult re-applies it in renderMode
            // 1.
            if (playBackModel.status == PublishStatus.PUBLISHED || playBackModel.status == PublishStatus.SUBSCRIBING_AUDIO || playBackModel.status == PublishStatus.SUBSCRIBED) {
                rtcEngine.muteRemote(toEngineMediaId(mediaId), mute, getStreamIndex(mediaId));
            }
            // paused and started always hold opposite values after this call.
            playBackModel.paused = mute;
            playBackModel.started = !mute;
        }
    }

    @Override
    public void setMuted(String mediaId, boolean mute) {
        PlaybackState playBackModel = streamModels.get(mediaId);
        if (playBackModel != null) {
            // Same rule as setAudioEnabled, but for the video track, so SUBSCRIBING is accepted
            // and SUBSCRIBING_AUDIO is not.
            if (playBackModel.status == PublishStatus.PUBLISHED || playBackModel.status == PublishStatus.SUBSCRIBING || playBackModel.status == PublishStatus.SUBSCRIBED) {
                rtcEngine.muteLocal(toEngineMediaId(mediaId), mute, getStreamIndex(mediaId));
            }
            playBackModel.closed = mute;
            playBackModel.ready = !mute;
        }
    }

    @Override
    public void resumePlayer(String mediaId) {
        // Looks up the stream's RTMP URL and plays it audio only; an empty URL leaves playback
        // unchanged.
        String url = context.getStreamPresenter().getAudioName(mediaId);
        if (!TextUtils.isEmpty(url)) {
            this.startRtmpPlayback(mediaId, url, true, null);
        }
    }

    @Override
    public void playRtmpVideo(String mediaId, LPVideoView view) {
        // Same lookup as resumePlayer, but plays video into the given view.
        String url = context.getStreamPresenter().getAudioName(mediaId);
        if (!TextUtils.isEmpty(url)) {
            this.startRtmpPlayback(mediaId, url, false, view);
        }
    }

    @Override
    public void seekPlayer(String mediaId) {
        // Closes the RTMP player for this id, always passing stream code 0.
        mediaManager.playAVClose(mediaId, 0);
    }

    @Override
    public void pausePlayer(String mediaId) {
        mediaManager.pausePlayer(mediaId);
    }

    @Override
    public void prepareVideo(String mediaId) {
        mediaManager.resumePlayer(mediaId);
    }

    @Override
    public void pause() {
        // Render views are released before the maps are cleared, so no engine view stays attached;
        // mediaViews is kept so resume() can rebind.
        for (RtcEngine.VideoView renderView : renderViews.values()) {
            renderView.release();
        }
        this.renderViews.clear();
        this.streamModels.clear();
        LogReporter.getInstance().infoWithTag(tag, "leaveRoom");
    }

    /**
     * Plays again, after pause(), every stream that still has a view bound.
     */
    @Override
    public void resume() {
        for (Map.Entry<String, LPVideoView> entry : mediaViews.entrySet()) {
            playVideoStream(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void release() {
        // Order matters: state is cleared while the engine reference is still set, the subject
        // completes before its subscription is disposed, and rtcEngine is nulled last, after which
        // stopPlayer, showVideo and closeVideo return early.
        super.release();
        pause();
        eventSubject.onComplete();
        ViewUtils.disposeIfActive(subscription);
        rtmpConfigs.clear();
        rtcEngine = null;
        lastView = null;
    }

    @Override
    public int getDuration(String mediaId) {
        // RTMP timestamps are in milliseconds and are truncated to whole seconds, e.g. 90500 gives
        // 90.
        return (int) (mediaManager.getVideoTimestamp(mediaId) / 1000);
    }

    @Override
    public int getQualityIndex(String mediaId) {
        return (int) (mediaManager.getAudioTimestamp(mediaId) / 1000);
    }

    @Override
    public ConcurrentHashMap<String, PublishSession> getVideoViews() {
        return subscribeResults;
    }

    @Override
    public Observable<ScoreEntry> getVideoEvents() {
        // Consecutive equal ScoreEntry events are dropped before they reach dispatchVideoEvent.
        return eventSubject.distinctUntilChanged();
    }

    public void setMediaType(String mediaId, int mediaType) {
        mediaTypes.put(mediaId, mediaType);
    }

    public abstract boolean shouldPlay(MediaStreamModel mediaModel);

    public abstract void startMedia(MediaStreamModel mediaModel);

    public abstract MediaStreamModel buildStreamInfo(MediaStreamModel mediaModel);

    @Override
    public void onModelUpdated(MediaStreamModel mediaModel) {
        // Media-type streams start through the subclass only while no mix RTMP stream is active.
        if (mediaModel.getStatus() == LiveConstants.VideoStream.Media && !rtmpActive) {
            startMedia(mediaModel);
        }
        if (shouldPlay(mediaModel)) {
            // A model with both tracks off is published directly; otherwise notifyMediaPublish
            // publishes only if the id is already in userMediaModels.
            if (!mediaModel.videoOn && !mediaModel.audioOn) {
                context.getRtcManager().getMediaPublishSubject().onNext(this.buildStreamInfo(mediaModel));
            } else {
                notifyMediaPublish(mediaModel.getMediaId());
            }
        }
    }

    public void onPublishResultEvent(int publishResult, String publishId) {
        onPublishResult(publishId, publishResult);
    }

    /**
     * code is the stream code, which buildMediaId joins to the id, e.g. ("12341", 3) gives
     * "12340_3".
     */
    public void onPublishResult(String streamId, int code) {
        LogReporter.getInstance().infoWithTag(tag, "onPublishResult......uid=" + streamId + "_" + code);
        String id = buildMediaId(streamId, code);
        PlaybackState playBackModel = streamModels.get(id);

        // A publish can arrive before any play request, so the state is created here.
        if (playBackModel == null) {
            playBackModel = new PlaybackState();
        }

        // A repeated publish result must not knock a live subscription back to PUBLISHED.
        if (playBackModel.status == PublishStatus.SUBSCRIBED) {
            return;
        }

        playBackModel.status = PublishStatus.PUBLISHED;

        streamModels.put(id, playBackModel);

        // Runs one queued action, e.g. a PLAY_VIDEO that showVideo queued before the stream was
        // published, which now starts a subscription.
        processPendingAction(buildMediaId(streamId, code));
    }

    public void unpublishResult(int unPublishResult, String publishId) {
        onUnPublishResult(publishId, unPublishResult);
    }

    public void onUnPublishResult(String streamId, int code) {
        LogReporter.getInstance().infoWithTag(tag, "onUnPublishResult......uid=" + streamId + "_" + code);
        String id = buildMediaId(streamId, code);
        if (streamModels.containsKey(id)) {
            // Only known streams are released in the engine, through the same call closeVideo uses
            // to leave a SUBSCRIBED stream.
            rtcEngine.setLogLevel(streamId, code);
        }

        // State and render view are dropped even when the id was unknown.
        streamModels.remove(id);
        RtcEngine.VideoView remove = renderViews.remove(id);
        if (remove != null) {
            remove.release();
        }
    }

    public void onSubscribeResult(final String streamId, int code, String serverAddress) {
        LogReporter.getInstance().infoWithTag(tag, "onSubscribeResult......uid=" + streamId + "_" + code + " serverAddress:" + serverAddress);

        PublishSession message = new PublishSession();
        message.cdnAddr = serverAddress;
        message.ipAddr = serverAddress;
        message.url = serverAddress;

        // Stored before the state check, so an address is kept even for streams this player never
        // requested.
        subscribeResults.put(streamId, message);

        String mediaId = buildMediaId(streamId, code);
        PlaybackState playBackModel = streamModels.get(mediaId);

        if (playBackModel == null) {
            return;
        }
        // In renderMode 1 showVideo subscribes both tracks, so the stored audio and video mute
        // flags are applied now.
        playBackModel.status = PublishStatus.SUBSCRIBED;
        if (context.getRoomConfigInfo().renderMode == 1) {
            rtcEngine.muteRemote(toEngineMediaId(mediaId), playBackModel.paused, getStreamIndex(mediaId));
            rtcEngine.muteLocal(toEngineMediaId(mediaId), playBackModel.closed, getStreamIndex(mediaId));
        }

        // A close queued while subscribing is handled here by leaving at once; any other action
        // stays queued, e.g. PLAY_VIDEO waits for onRemoteVideoAvailable.
        if (playBackModel.actions.peek() == PlaybackAction.PLAY_CLOSE) {
            playBackModel.actions.poll();
            rtcEngine.setLogLevel(streamId, code);
            playBackModel.status = PublishStatus.UNSUBSCRIBING;
            return;
        }
    }

    public void onUnsubscribeResult(String streamId, int code) {
        LogReporter.getInstance().infoWithTag(tag, "onUnsubscribeResult......uid=" + streamId + "_" + code);
        String id = buildMediaId(streamId, code);
        PlaybackState playBackModel = streamModels.get(id);

        if (playBackModel == null) {
            return;
        }

        // Only a leave that this player started returns the stream to PUBLISHED, ready to be
        // subscribed again.
        if (playBackModel.status == PublishStatus.UNSUBSCRIBING) {
            playBackModel.status = PublishStatus.PUBLISHED;
        }

        RtcEngine.VideoView displayerView = renderViews.remove(id);
        if (displayerView != null) {
            displayerView.release();
        }
        // Runs a request queued during UNSUBSCRIBING, e.g. a PLAY_VIDEO or PLAY_AUDIO from
        // showVideo or stopPlayer.
        processPendingAction(id);
    }

    public void onConnectionState(String streamId, int code, RtcConstants.ConnectionState state) {
        String id = buildMediaId(streamId, code);
        // Only CONNECTED and FAILED are reported; other states are ignored.
        if (state == RtcConstants.ConnectionState.CONNECTED) {
            notifyStateChanged(id, true);
        } else if (state == RtcConstants.ConnectionState.FAILED) {
            notifyStateChanged(id, false);
        }
    }

    public void notifyAudioVolume(String sid, int code, int streamId) {
        // The mix id "-1" is passed through unchanged; other ids get their stream code joined.
        if (!"-1".equals(sid)) {
            sid = buildMediaId(sid, code);
        }
        for (PlayerListener listener : listeners) {
            if (listener instanceof PlayerEventListener) {
                // Listeners are skipped while no RTMP engine exists.
                if (mediaManager == null) {
                    continue;
                }
                ((PlayerEventListener) listener).onProgressUpdate(sid, streamId);
            }
        }
    }

    public void notifyVideoStatus(String uuid, int code) {
        String id = "-1".equals(uuid) ? uuid : buildMediaId(uuid, code);
        for (PlayerListener listener : listeners) {
            if (listener instanceof PlayerEventListener) {
                if (mediaManager == null) {
                    continue;
                }
                ((PlayerEventListener) listener).onComplete(id);
            }
        }
        // The end of the mix stream may start the next replay item.
        if ("-1".equals(uuid)) {
            advanceMixStream();
        }
    }

    public void onRemoteAudioAvailable(String streamId, int code) {
        LogReporter.getInstance().infoWithTag(tag, "onRemoteAudioAvailable......uid=" + streamId + "_" + code);
        String id = buildMediaId(streamId, code);
        PlaybackState playBackModel = streamModels.get(id);
        if (playBackModel == null) {
            return;
        }
        // Records the audio track and then runs the next queued action, which may be PLAY_AUDIO or
        // PLAY_CLOSE.
        playBackModel.hasAudio = true;

        notifyStreamChanged(id);
        processPendingAction(id);
    }

    public void onRemoteVideoAvailable(String streamId, int code) {
        handleRemoteVideoAvailable(streamId, code);
    }

    public void updateStreamSettings(String streamId, int code) {
        applyStreamSettings(streamId, code);
    }

    public void onPlayDelayChanged(String streamId, int code) {
    }

    public String buildMediaId(String mediaId, int code) {
        // Rules in order: "-1" and ids that already hold "_" pass through, an empty id gives "",
        // and a trailing "1" becomes "0" before a non-zero code is joined. E.g. ("12341", 3) gives
        // "12340_3", ("12340", 0) gives "12340" and ("a_2", 5) gives "a_2".
        if ("-1".equals(mediaId)) {
            return mediaId;
        }
        if (TextUtils.isEmpty(mediaId)) {
            return "";
        }
        if (mediaId.contains("_")) {
            return mediaId;
        }
        if (mediaId.endsWith("1")) {
            mediaId = mediaId.substring(0, mediaId.length() - 1) + "0";
        }
        return code == 0 ? mediaId : mediaId + "_" + code;
    }

    public String toEngineMediaId(String mediaId) {
        // Reverses buildMediaId for the engine: "12340_3" has code 3, is cut to "12340" and, as
        // the code is odd (1, 3 or 5), ends in "1", giving "12341"; "12340_4" gives "12340".
        int code = getStreamIndex(mediaId);
        if (mediaId.contains("_")) {
            mediaId = mediaId.substring(0, mediaId.indexOf("_"));
        }
        if (code == 1 || code == 3 || code == 5) {
            mediaId = mediaId.substring(0, mediaId.length() - 1) + "1";
        }
        return mediaId;
    }

    public int getStreamIndex(String streamId) {
        int code = 0;
        // Reads the number after the first underscore, e.g. "12340_4" gives 4; an id with no
        // underscore gives 0, and a non-numeric suffix makes parseInt throw.
        if (streamId.contains("_")) {
            code = Integer.parseInt(streamId.substring(streamId.indexOf("_") + 1));
        }
        return code;
    }

    public void applyStreamSettings(String streamId, int code) {
        if ("-1".equals(streamId)) {
            notifyStreamStopped("-1");
            return;
        }
        String id = buildMediaId(streamId, code);
        notifyStreamStopped(id);
        // For a stream code 4 record, mode 2 pauses the RTMP player after 2 seconds, and mode 1
        // with a positive height passes height times 1000, e.g. 12 becomes 12000.
        if (getStreamIndex(id) == 4) {
            ItemRecord record = rtmpConfigs.get(id);
            if (record != null) {
                if (record.width == 2) {
                    handler.postDelayed(() -> stopStream(id), 2 * 1000);
                }
                if (record.width == 1 && record.height > 0) {
                    mediaManager.setPlayerOption(id, record.height * 1000);
                }
            }
        }
    }

    public void handleRemoteVideoAvailable(String streamId, int code) {
        String id = buildMediaId(streamId, code);
        PlaybackState playBackModel = streamModels.get(id);

        if (playBackModel == null) {
            LogReporter.getInstance().infoWithTag(tag, "onRemoteVideoAvailable......uid=" + streamId + "_" + code + ", 没有对应的streamingModel return了");
            return;
        }

        playBackModel.hasVideo = true;

        // When video was the queued request, showVideo runs directly: the stream is SUBSCRIBED
        // with video, so showVideo renders it unless it is already ready.
        PlaybackAction action = playBackModel.actions.peek();
        LivePlayerLog.logMessage("onRemoteVideoAvailable......uid=" + streamId + "_" + code + ", action=" + action);
        if (action == PlaybackAction.PLAY_VIDEO) {
            playBackModel.actions.poll();
            showVideo(id, mediaViews.get(id));
            return;
        }
        processPendingAction(id);
    }

    @Override
    public void setVideoCallback(String mediaId, RtcConstants.VideoStreamType streamType) {
        if (rtcEngine == null) {
            return;
        }
        // Converts to the engine id and code before sending the high or low stream request; the
        // result code is only logged.
        String mid = this.toEngineMediaId(mediaId);
        int code = rtcEngine.sendMessage(mid, this.getStreamIndex(mediaId), streamType);
        LivePlayerLog.logTextWithTag(tag, "setRemoteVideoStreamType mediaId=" + mediaId + ", streamType" + (streamType == RtcConstants.VideoStreamType.VIDEO_STREAM_HIGH ? "大流" : "小流") + ", result=" + code);
    }

    public void notifyMediaPublish(String uuid) {
        LivePlayerLog.logMessageWithTag(tag, "notifyMediaPublish " + uuid);
        MediaStreamModel streamInfo = userMediaModels.get(uuid);
        if (streamInfo == null) {
            return;
        }
        context.getRtcManager().getMediaPublishSubject().onNext(this.buildStreamInfo(streamInfo));
    }

    public void showVideo(String mediaId, LPVideoView videoView) {
        // A non-empty video block key in the room config stops every video from showing.
        if (!TextUtils.isEmpty(context.getRoomConfigInfo().videoBlockKey)) {
            return;
        }
        if (videoView == null) {
            return;
        }
        // A stream code 4 record with a URL and mode 1 or 2 plays over RTMP from the record's
        // start position and rate, not over RTC.
        if (getStreamIndex(mediaId) == 4) {
            ItemRecord record = rtmpConfigs.get(mediaId);
            if (record != null && !TextUtils.isEmpty(record.title)) {
                if (record.width == 1 || record.width == 2) {
                    startRtmpStream(mediaId, record.title, false, record.height, record.ratio, videoView);
                    return;
                }
            }
        }

        if (rtcEngine == null) {
            return;
        }
        MediaStreamModel model2 = userMediaModels.get(mediaId);
        // When the user's external camera is active, the main camera's video is closed, the main
        // camera falls back to audio only, and the external camera's video is shown in this view.
        if (model2 != null && model2.user != null && getExtCamera(model2) != null && model2.getStatus() == LiveConstants.VideoStream.MainCamera
                && getExtCamera(model2).getUser().isSameUser(model2.user)) {
            removePlayer(mediaId);
            removePlayer(getExtCamera(model2).getSubject());
            stopPlayer(mediaId);
            playVideoStream(getExtCamera(model2).getSubject(), videoView);
            LogReporter.getInstance().info("播放外接设备视频，开始......外接设备uid=" + getExtCamera(model2).getSubject());
            return;
        }

        updateWaterMark(mediaId, videoView);

        // The view is bound before any engine call, because queued PLAY_VIDEO actions and
        // startVideoRender find it through mediaViews.
        mediaViews.put(mediaId, videoView);

        PlaybackState playBackModel = streamModels.get(mediaId);

        // With no state yet, the request waits as PLAY_VIDEO until onPublishResult creates the
        // state and runs it.
        if (playBackModel == null) {
            playBackModel = new PlaybackState();
            enqueueAction(playBackModel.actions, PlaybackAction.PLAY_VIDEO);
            streamModels.put(mediaId, playBackModel);
            return;
        }

        LogReporter.getInstance().infoWithTag(tag, "播放视频，开始......uid=" + mediaId + ", muteAudio=" + playBackModel.paused + ", muteVideo=" + playBackModel.closed + ", stat=" + playBackModel.status.name());

        switch (playBackModel.status) {
            case SUBSCRIBED:
                // Renders at once only when video is available and not already rendering;
                // otherwise PLAY_VIDEO waits for the next callback.
                if (playBackModel.hasVideo) {
                    if (!playBackModel.ready) {
                        startVideoRender(mediaId);
                        return;
                    }
                }
                enqueueAction(playBackModel.actions, PlaybackAction.PLAY_VIDEO);
                return;
            case PUBLISHED:
                // With both tracks muted there is nothing to subscribe, so a close is queued
                // instead.
                if (playBackModel.paused && playBackModel.closed) {
                    enqueueAction(playBackModel.actions, PlaybackAction.PLAY_CLOSE);
                    return;
                }
                // renderMode 1 subscribes both tracks and applies the mutes in onSubscribeResult;
                // other modes subscribe only the unmuted tracks.
                if (context.getRoomConfigInfo().renderMode == 1) {
                    rtcEngine.publishStream(toEngineMediaId(mediaId), true, true, getStreamIndex(mediaId));
                } else {
                    rtcEngine.publishStream(toEngineMediaId(mediaId), !playBackModel.paused, !playBackModel.closed, getStreamIndex(mediaId));
                }
                playBackModel.status = PublishStatus.SUBSCRIBING;
                enqueueAction(playBackModel.actions, PlaybackAction.PLAY_VIDEO);
                return;
            case SUBSCRIBING:
            // A transition in flight keeps going, but video replaces whatever was queued;
            // PLAY_VIDEO runs on the next video-available or unsubscribe result.
            case UNSUBSCRIBING:
                playBackModel.actions.clear();
                enqueueAction(playBackModel.actions, PlaybackAction.PLAY_VIDEO);
                return;
            case SUBSCRIBING_AUDIO:
                // Audio only must be left before video is added: the queue becomes [PLAY_CLOSE,
                // PLAY_VIDEO]. onSubscribeResult then leaves, onUnsubscribeResult returns the
                // stream to PUBLISHED and runs PLAY_VIDEO, which subscribes with video.
                enqueueAction(playBackModel.actions, PlaybackAction.PLAY_CLOSE);
                enqueueAction(playBackModel.actions, PlaybackAction.PLAY_VIDEO);
                return;
        }
    }

    private void updateWaterMark(String mediaId, LPVideoView videoView) {
        LiveConstants.VideoStream streamType = TrackIdUtils.getTrackType(mediaId);
        // Only main and external camera tracks carry the room watermark and score badge.
        if (streamType != LiveConstants.VideoStream.MainCamera && streamType != LiveConstants.VideoStream.ExtCamera) {
            return;
        }

        videoView.setWaterMark(context.getRoomConfigInfo().liveWatermark);
        // Applies a score event that dispatchVideoEvent stored while no view was bound.
        if (streamEntries.containsKey(mediaId)) {
            ScoreEntry value = streamEntries.get(mediaId);
            if (value != null) {
                videoView.e(value.rank, value.score);
            }
        }

        if ("-1".equals(mediaId)) {
            videoView.setWaterMarkVisibility(View.VISIBLE);
            return;
        }

        // The watermark shows only for the current speaker, matched on the full id or on the
        // normalized id cut before "_".
        String prop = TrackIdUtils.normalizeTrackId(mediaId);
        String trackName;

        if (prop.contains("_")) {
            trackName = prop.substring(0, prop.indexOf("_"));
        } else {
            trackName = prop;
        }
        if (!TextUtils.equals((CharSequence) context.getRtcManager().getSpeakerState().getValue(), mediaId)
                && !TextUtils.equals((CharSequence) context.getRtcManager().getSpeakerState().getValue(), trackName)) {
            videoView.setWaterMarkVisibility(View.INVISIBLE);
        } else {
            videoView.setWaterMarkVisibility(View.VISIBLE);
        }
    }

    private void enqueueAction(Queue<PlaybackAction> actions, PlaybackAction action) {
        if (action == null || actions == null) {
            return;
        }
        // 连续的播放动作只保留一个
        synchronized (this) {
            // Rules: PLAY_CLOSE empties the queue and stands alone; PLAY_VIDEO removes a pending
            // PLAY_AUDIO; no action is queued twice. E.g. [PLAY_AUDIO] plus PLAY_VIDEO gives
            // [PLAY_VIDEO], and [PLAY_CLOSE] plus PLAY_VIDEO gives [PLAY_CLOSE, PLAY_VIDEO].
            if (action == PlaybackAction.PLAY_CLOSE) {
                actions.clear();
                actions.offer(action);
            } else if (action == PlaybackAction.PLAY_VIDEO) {
                actions.remove(PlaybackAction.PLAY_AUDIO);
                if (!actions.contains(action)) {
                    actions.offer(action);
                }
            } else {
                if (!actions.contains(action)) {
                    actions.offer(action);
                }
            }
        }
    }

    public void retryMixStream(String streamId) {
        if (!"-1".equals(streamId)) {
            return;
        }
        ReplayModel rtmp = context.getRtcManager().getReplayModel();
        // While a replay item was playing, count is stepped back so that playMixStream, which adds
        // one again, retries the same item; otherwise mixIndex moves to the next domain, e.g. 1 to
        // 2, which with 2 domains wraps to domain 0.
        if (!context.getRtcManager().isReplayListPaused() && context.getRtcManager().isReplayListEnabled() && rtmp.finished && rtmp.count > 0) {
            rtmp.count--;
        } else {
            mixIndex++;
        }
        stopRtmpPlayback();
        playMixStream(lastView, lastAudioOnly);
    }

    private void playMixStream(LPVideoView view, boolean audioOnly) {
        // Nothing plays without a mix URL, that is without user info or CDN domains, even when a
        // replay list is active.
        if (TextUtils.isEmpty(buildMixUrl())) {
            return;
        }
        if (rtmpActive) {
            stopRtmpPlayback();
        }
        ReplayModel rtmp = context.getRtcManager().getReplayModel();
        // An enabled, unpaused replay list takes precedence: item count % size plays, e.g. count 4
        // with 3 items plays item 1. finished marks that a list item, not the live mix, is
        // running.
        if (!context.getRtcManager().isReplayListPaused() && context.getRtcManager().isReplayListEnabled()) {
            List<ReplayModel.ReplayItem> mList = rtmp.list;
            startRtmpPlayback("-1", mList.get(rtmp.count % mList.size()).url, audioOnly, view);
            rtmp.count++;
            rtmp.finished = true;
        } else {
            if (rtmp != null) {
                rtmp.finished = false;
            }
            startRtmpPlayback("-1", buildMixUrl(), audioOnly, view);
        }
        if (view != null) {
            updateWaterMark("-1", view);
        }

        // lastView is not set here, because startRtmpStream has already stored the view.
        lastAudioOnly = audioOnly;
        rtmpActive = true;
    }

    public void advanceMixStream() {
        if (context.getRtcManager().isReplayListEnabled() && context.getRtcManager().getReplayModel().finished) {
            ReplayModel rtmp = context.getRtcManager().getReplayModel();
            // Advances only after a list item finished, and only while items remain or the list
            // loops, e.g. with 3 items a count of 3 stops unless isLoop.
            if (rtmp.isLoop || rtmp.list.size() > rtmp.count) {
                stopRtmpPlayback();
                playMixStream(lastView, lastAudioOnly);
            }
        }
    }

    public void processPendingAction(String mediaId) {
        // Callers run this only after the state for mediaId is known to exist. Each call takes a
        // single action; the rest wait for a later callback.
        PlaybackState playBackModel = streamModels.get(mediaId);
        PlaybackAction poll = playBackModel.actions.poll();
        if (poll == null) {
            return;
        }
        switch (poll) {
            case PLAY_AUDIO:
                // stopPlayer is the audio-only play path, so a queued PLAY_AUDIO resumes it.
                stopPlayer(mediaId);
                return;
            case PLAY_VIDEO:
                playVideoStream(mediaId, mediaViews.get(mediaId));
                return;
            case PLAY_CLOSE:
                removePlayer(mediaId);
                return;
        }
    }

    @Override
    public void removePlayer(String mediaId) {
        if (mediaId.equals("-1")) {
            stopRtmpPlayback();
            return;
        }
        closeVideo(mediaId);
    }

    public final void closeVideo(String mediaId) {
        // An active RTMP player for a stream code 4 record is closed instead of the RTC stream; if
        // that player is not active, the RTC path runs.
        if (getStreamIndex(mediaId) == 4 && rtmpConfigs.get(mediaId) != null && closeRtmpStream(mediaId)) {
            return;
        }
        if (rtcEngine == null) {
            return;
        }
        MediaStreamModel model2 = userMediaModels.get(mediaId);
        // Closing a main camera also closes the same user's active external camera.
        if (model2 != null && model2.user != null && getExtCamera(model2) != null && model2.getStatus() == LiveConstants.VideoStream.MainCamera
                && getExtCamera(model2).getUser().isSameUser(model2.user)) {
            removePlayer(getExtCamera(model2).getSubject());
        }
        PlaybackState playBackModel = streamModels.get(mediaId);
        if (playBackModel == null) {
            return;
        }
        LogReporter.getInstance().infoWithTag(tag, "关闭视频...uid=" + mediaId + " stat:" + playBackModel.status.name());
        switch (playBackModel.status) {
            // Nothing is subscribed in PUBLISHED, so only the flags are reset.
            case PUBLISHED:
                playBackModel.ready = false;
                playBackModel.started = false;
                break;
            case SUBSCRIBING:
            // A subscribe in flight cannot be cancelled, so the close waits in the queue until
            // onSubscribeResult.
            case SUBSCRIBING_AUDIO:
                enqueueAction(playBackModel.actions, PlaybackAction.PLAY_CLOSE);
                break;
            case SUBSCRIBED:
                // Leaves the stream and resets all flags; onUnsubscribeResult then returns it to
                // PUBLISHED.
                rtcEngine.setLogLevel(toEngineMediaId(mediaId), getStreamIndex(mediaId));
                playBackModel.ready = false;
                playBackModel.started = false;
                playBackModel.closed = false;
                playBackModel.paused = false;
                playBackModel.status = PublishStatus.UNSUBSCRIBING;
                break;
            default:
                break;
        }
    }

    @Override
    public void stopPlayer(String mediaId) {
        if (rtcEngine == null) {
            return;
        }
        // For the mix id, this plays the mix stream audio only.
        if (mediaId.equals("-1")) {
            playMixStream(null, true);
            return;
        }

        if (getStreamIndex(mediaId) == 4) {
            ItemRecord record = rtmpConfigs.get(mediaId);
            if (record != null && !TextUtils.isEmpty(record.title)) {
                if (record.width == 1 || record.width == 2) {
                    startRtmpStream(mediaId, record.title, true, record.height, record.ratio, null);
                    return;
                }
            }
        }

        PlaybackState playBackModel = streamModels.get(mediaId);

        // With no state yet, audio-only playback waits as PLAY_AUDIO until onPublishResult runs
        // it.
        if (playBackModel == null) {
            playBackModel = new PlaybackState();
            enqueueAction(playBackModel.actions, PlaybackAction.PLAY_AUDIO);
            streamModels.put(mediaId, playBackModel);
            return;
        }

        LogReporter.getInstance().infoWithTag(tag, "播放音频，开始......uid=" + mediaId + ", sta=" + playBackModel.status);

        switch (playBackModel.status) {
            case PUBLISHED:
                // With audio muted, audio-only playback has nothing to subscribe, so a close is
                // queued.
                if (playBackModel.paused) {

                    enqueueAction(playBackModel.actions, PlaybackAction.PLAY_CLOSE);
                    return;
                }
                // Subscribes audio only; SUBSCRIBING_AUDIO lets a later showVideo know it must
                // leave and rejoin with video.
                rtcEngine.publishStream(toEngineMediaId(mediaId), true, false, getStreamIndex(mediaId));
                playBackModel.started = true;
                playBackModel.status = PublishStatus.SUBSCRIBING_AUDIO;
                return;
            case SUBSCRIBING:
            case SUBSCRIBING_AUDIO:
                // Clears any queued action, e.g. a PLAY_VIDEO or PLAY_CLOSE, and keeps the
                // subscription already in flight; SUBSCRIBED streams are left as they are.
                playBackModel.actions.clear();
                return;
            case UNSUBSCRIBING:
                enqueueAction(playBackModel.actions, PlaybackAction.PLAY_AUDIO);
                return;
        }
    }

    @Override
    public void playVideoStream(String publishId, LPVideoView videoView) {
        if (publishId.equals("-1")) {
            playMixStream(videoView, false);
            return;
        }
        this.showVideo(publishId, videoView);
    }

    private void notifyCloudVideoReceived(CloudVideoModel request) {
        LivePlayerLog.logMessageWithTag(tag, "notifyPlayCloudVideoReceived..." + request.toString());
        // Cloud video always uses stream code 4 of the sender's id.
        String mediaId = request.fromId + "_4";
        MediaStreamModel streamInfo = userMediaModels.get(mediaId);
        if (streamInfo != null) {
            // Status 0 turns the stream off and removes its model, unless the request comes from
            // the broadcast cache; any other status turns both tracks on.
            if (request.status == 0) {
                if (request.fromBroadcastCache) {
                    return;
                }
                streamInfo.videoOn = false;
                streamInfo.audioOn = false;
                userMediaModels.remove(mediaId);
            } else {
                streamInfo.videoOn = true;
                streamInfo.audioOn = true;
            }
            context.getRtcManager().getMediaPublishSubject().onNext(streamInfo);
        }
    }

    private boolean closeRtmpStream(String mediaId) {
        PlayerStatus.PlayerState playState = mediaManager.getPlayerState(mediaId);
        // Closes only a player whose state lies strictly between UINT and STOPPING in enum order;
        // the boolean tells closeVideo whether RTMP handled the close.
        if (playState.ordinal() > PlayerStatus.PlayerState.UINT.ordinal() && playState.ordinal() < PlayerStatus.PlayerState.STOPPING.ordinal()) {
            LivePlayerLog.logMessageWithTag(tag, "playCloseRtmpStream......mediaId=" + mediaId);
            mediaManager.playAVClose(mediaId, getStreamIndex(mediaId));
            rtmpConfigs.remove(mediaId);
            RoomJoiner.playbackMode = false;
            return true;
        }
        return false;
    }

    @Override
    public void onStreamEventHandled(CloudVideoModel request) {
        String mediaId = request.fromId + "_4";
        ItemRecord record = rtmpConfigs.get(mediaId);
        LogReporter.getInstance().debug("云端插播..." + request);
        if (record != null) {
            // The previous record drives the branch: status 0 stops, 1 plays or syncs, 2 pauses.
            // The new request's URL, position and rate are compared with that record.
            switch (request.status) {
                case 0:
                    closeRtmpStream(mediaId);
                    notifyCloudVideoReceived(request);
                    break;
                case 1:
                    // In mode 2 the same URL is re-synced: it seeks when currentTime is positive,
                    // updates the rate if it changed, then resumes.
                    if (record.width == 2) {
                        if (!record.title.equals(request.getPlayUrl())) {
                            closeRtmpStream(mediaId);
                            notifyCloudVideoReceived(request);
                        } else {
                            if (request.currentTime > 0) {
                                mediaManager.setPlayerOption(mediaId, request.currentTime * 1000);
                            }
                            if (record.ratio != request.playbackRate) {
                                mediaManager.setPlayerVolume(mediaId, request.playbackRate);
                            }
                            mediaManager.resumePlayer(mediaId);
                        }
                    } else if (record.width == 1) {
                        // In mode 1 a player that never started is handed to the media model; the
                        // same URL seeks only on drift over 5 s. E.g. player at 100000 ms and
                        // request at 106 s gives 6000 ms, so it seeks.
                        if (mediaManager.getPlayerState(mediaId) == PlayerStatus.PlayerState.UINT) {
                            notifyCloudVideoReceived(request);
                        } else {
                            if (!record.title.equals(request.getPlayUrl())) {
                                closeRtmpStream(mediaId);
                                notifyCloudVideoReceived(request);
                            } else {
                                long ts = Math.abs(mediaManager.getVideoTimestamp(mediaId) - request.currentTime * 1000L);
                                if (ts > 5 * 1000) {
                                    mediaManager.setPlayerOption(mediaId, request.currentTime * 1000);
                                }
                                if (record.ratio != request.playbackRate) {
                                    mediaManager.setPlayerVolume(mediaId, request.playbackRate);
                                }
                            }
                        }
                    } else {
                        notifyCloudVideoReceived(request);
                    }
                    break;
                case 2:
                    // Pause on a player that never started is passed on as a model update instead.
                    if (mediaManager.getPlayerState(mediaId) == PlayerStatus.PlayerState.UINT) {
                        notifyCloudVideoReceived(request);
                    } else {
                        mediaManager.pausePlayer(mediaId);
                    }
                    break;
            }
        } else {
            // Without a prior record, any non-stop request is passed on.
            if (request.status != 0) {
                notifyCloudVideoReceived(request);
            }
        }
        // The record is always replaced, so the next event compares against this request.
        ItemRecord item = new ItemRecord(request);
        rtmpConfigs.put(mediaId, item);
    }

    private void startVideoRender(String mediaId) {
        LPVideoView videoView = mediaViews.get(mediaId);
        if (videoView == null) {
            return;
        }

        LogReporter.getInstance().info("播放视频，成功......uid=" + mediaId);
        RtcEngine.VideoView displayerView;
        // renderMode 3 builds a fresh engine view each time and releases the one it replaces;
        // other modes reuse the view per id, and renderMode 2 forces a surface view.
        if (context.getRoomConfigInfo().renderMode == 3) {
            displayerView = rtcEngine.createVideoView(videoView.getPreferredViewType() == LiveConstants.RenderView.SURFACE_VIEW);
            RtcEngine.VideoView previous = renderViews.put(mediaId, displayerView);
            if (previous != null && previous != displayerView) {
                previous.release();
            }
        } else {
            if (!renderViews.containsKey(mediaId)) {
                displayerView = rtcEngine.createVideoView(context.getRoomConfigInfo().renderMode == 2 || videoView.getPreferredViewType() == LiveConstants.RenderView.SURFACE_VIEW);
                renderViews.put(mediaId, displayerView);
            } else {
                displayerView = renderViews.get(mediaId);
            }
        }

        if (displayerView == null || displayerView.getDisplayView() == null) {
            return;
        }
        LogReporter.getInstance().info("callEnginePlayVideo mediaId " + mediaId);
        videoView.setHolderView(displayerView.getDisplayView());

        // The caller has already confirmed state exists for mediaId, so the flags below can be
        // set; started follows the audio-mute flag.
        rtcEngine.playStream(this.toEngineMediaId(mediaId), displayerView, this.getStreamIndex(mediaId));

        PlaybackState playBackModel = streamModels.get(mediaId);
        // 播放状态更新
        playBackModel.ready = true;
        playBackModel.started = !playBackModel.paused;

        // Stream codes 0 and 1 follow the view's fit or fill choice; every other code renders fit.
        if (this.getStreamIndex(mediaId) == 0 || this.getStreamIndex(mediaId) == 1) {
            if (videoView.getAspectRatio() == LiveConstants.ScaleMode.Fit) {
                displayerView.setFitMode(RtcConstants.RenderMode.BJYRtcRenderModeFit);
            } else {
                displayerView.setFitMode(RtcConstants.RenderMode.BJYRtcRenderModeFill);
            }
        } else {
            displayerView.setFitMode(RtcConstants.RenderMode.BJYRtcRenderModeFit);
        }
        notifyStreamStarted(mediaId);
    }

    private void stopStream(String streamId) {
        mediaManager.pausePlayer(streamId);
    }

    private void stopRtmpPlayback() {
        // Closes the mix RTMP player and clears finished, so advanceMixStream will not treat the
        // next completion as the end of a list item.
        closeRtmpStream("-1");
        if (context == null) {
            return;
        }
        ReplayModel rtmp = context.getRtcManager().getReplayModel();
        if (rtmp != null) {
            rtmp.finished = false;
        }
        rtmpActive = false;
    }

    private void startRtmpPlayback(String mediaId, String url, boolean audioOnly, LPVideoView view) {
        // Plain RTMP playback starts at position 0 at rate 1.
        startRtmpStream(mediaId, url, audioOnly, 0, 1, view);
    }

    private void startRtmpStream(String mediaId, String url, boolean audioOnly, int delay, float ratio, LPVideoView view) {
        LogReporter.getInstance().info("播放rtmp流,地址链接：" + url + ",mediaId=" + mediaId + ", startTime=" + delay + ", audioOnly=" + audioOnly);
        mediaManager.setVolume(context.getProgressPercent());
        if (view != null) {
            view.setHolderView(new SurfaceRenderView(context.getContext()));
            view.setZOrderMediaOverlay(false);
            // Mode 1 is used only for a fill-scaled view while the session is active.
            boolean isMixStream = context.getSessionControl().isSessionActive() && view.getMixModeAspectRatio() == LiveConstants.ScaleMode.Fill;
            mediaManager.setMode(isMixStream ? 1 : 0);
        }
        // Audio only plays without a surface; video needs the SurfaceRenderView just set on the
        // view, so with no view and no audio-only flag nothing plays.
        if (audioOnly) {
            mediaManager.playAV(mediaId, url, true, false, null, getStreamIndex(mediaId));
        } else if (view != null && view.getHolderView() instanceof SurfaceRenderView) {
            mediaManager.playAV(mediaId, url, true, true, (SurfaceRenderView) view.getHolderView(), getStreamIndex(mediaId));
        }
        mediaManager.setPlayerVolume(mediaId, ratio);
        this.lastView = view;
        RoomJoiner.playbackMode = true;
    }

    public String buildMixUrl() {
        if (context == null || context.getUserInfoRecord() == null) {
            return "";
        }
        List<RoomConfig.CdnDomain> urlList = new ArrayList<>();
        for (Map.Entry<Integer, RoomConfig.CdnDomain> entry : context.getUserInfoRecord().cdnDomains.entrySet()) {
            urlList.add(entry.getValue());
        }

        if (urlList.isEmpty()) {
            return "";
        }

        return "rtmp://" + urlList.get(mixIndex % urlList.size()).url + "/mgclient/" + (useMixStreamName() ? getMixStreamName() : String.valueOf(context.getCurrentRoom().roomId)) + "-webrtc-mixstreams" + mixResolutionSuffix;
    }

    /**
     * Rooms pushed to a CDN carry their own stream name in live_info; the mix stream then uses it
     * instead of the room id.
     */
    private boolean useMixStreamName() {
        LPRoomInfo.LiveInfo liveInfo = context.getCurrentRoom().getLiveInfo();
        return liveInfo != null && !TextUtils.isEmpty(liveInfo.getStreamId());
    }

    private String getMixStreamName() {
        return context.getCurrentRoom().getLiveInfo().getStreamId();
    }

    /**
     * The same user's ext camera stream (kind 1), while it has audio or video on; null otherwise.
     */
    private MediaStreamModel getExtCamera(MediaStreamModel mainCamera) {
        // Looks up the external camera under the user id and STREAM_KIND_EXT_CAMERA through
        // buildMediaId, so its key has the same form as the other media ids.
        MediaStreamModel extCamera = userMediaModels.get(buildMediaId(mainCamera.user.userId, STREAM_KIND_EXT_CAMERA));
        if (extCamera == null || extCamera.user == null || !(extCamera.videoOn || extCamera.audioOn)) {
            return null;
        }
        return extCamera;
    }

    private void subscribeVideoEvents() {
        // Events are observed on the main thread because dispatchVideoEvent touches views.
        subscription = getVideoEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    dispatchVideoEvent(event);
                });
    }

    private void dispatchVideoEvent(ScoreEntry event) throws Exception {
        LPVideoView view = null;
        String id = "-1";
        // The mix id targets the remembered RTMP view; other names are joined with the event level
        // to form the media id.
        if ("-1".equals(event.name)) {
            if (this.lastView != null) {
                view = lastView;
            }
        } else {
            id = buildMediaId(event.name, event.level);
            view = mediaViews.get(id);
        }
        // If no view is found, it retries with the track suffix trimmed from the event name.
        if (view == null && event.name.contains("_")) {
            id = TrackIdUtils.trimTrackSuffix(event.name);
            view = mediaViews.get(id);
        }
        if (view != null) {
            view.e(event.rank, event.score);
            return;
        }
        // With no view bound, the event is stored, and updateWaterMark applies it once showVideo
        // binds a view.
        streamEntries.put(id, event);
    }

    public void enqueueRenderEvent(String name, int score, int level, int retriesLeft) {
        // Events with an empty name are dropped before they reach the subject.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        eventSubject.onNext(new ScoreEntry(String.valueOf(name), score, level, retriesLeft));
    }
}

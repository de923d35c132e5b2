/*
 * Plays remote users' audio and video in a live room over a UDP (RTP) link through the
 * LivePlayerController, or a TCP (RTMP) link through that controller or, when useIjk is set, the
 * RtmpEngine player. Users with a non-empty name are played after a media-subscribe request to the
 * room server, whose reply comes back on mediaSubscribeSubject and starts the matching UDP or TCP
 * path in playAfterMediaSubscribe; users with an empty name are played straight from their
 * MediaStreamModel. Each started stream is kept as a PublishSession in playingStreams under its
 * user id, and closePlayInternal stops a stream and drops that entry, its view and its recorded
 * definition. Engine callbacks (onAv*) map a stream id back to a user through playingStreams to
 * retry, rotate CDNs, report sizes or loss. The viewer link type, preferred CDN and UDP server
 * index are shared state, and changing them through setLinkType, setLinkTypeTcpWithCdn or
 * switchUdpDownLink replays every stream through replayAll.
 */
package app.player;

import logging.LogReporter;

import android.media.AudioManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import app.brivirex.RtcEngine;
import app.brivirex.RtcEngineObserver;
import app.brivirex.RtmpEngine;
import player.listener.AvEventSink;
import app.classroom.model.ChatServer;
import app.classroom.model.MediaStreamModel;
import app.classroom.model.RoomConfig;
import app.classroom.model.ScoreEntry;
import app.core2.DebugState;
import app.core2.RoomJoiner;
import app.core2.StreamUrls;
import app.model2.DefinitionsMessage;
import app.model2.LinkSwitchMessage;
import app.model2.PlayRequestMessage;
import app.model2.PlayStreamMessage;
import app.publish.Dimensions;
import app.publish.PublishSession;
import app.publish.MediaServerInfo;
import app.publish.StreamInfo;
import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;
import app.stream.StreamSource;
import app.util.BoundedList;
import app.util.LivePlayerLog;
import app.util.TrackIdUtils;
import app.util.ViewUtils;

import bjy.rtc.RtcConstants;

import camera.capture.LinkStats;
import camera.capture.LivePlayerController;

import com.baijia.baijiashilian.liveplayer.ijkwrapper.SurfaceRenderView;
import com.baijia.baijiashilian.liveplayer.ijkwrapper.TextureRenderView;
import com.baijiayun.livecore.wrapper.exception.CalledFromWrongThreadException;
import com.baijiayun.livecore.wrapper.exception.InvalidMediaStatusException;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import live.player.SurfaceViewFactory;
import live.player.TextureViewFactory;

import model.CloudVideoModel;
import model2.Item;

import io.reactivex.Observable;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import player.PlayerStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.PublishSubject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LPPlayerImpl extends BasePlayerManager implements StreamSource {
    private final String TAG = LPPlayerImpl.class.getName();

    private Disposable userInfoSubscription;
    /**
     * Emits the protocol each time setLinkType or setLinkTypeTcpWithCdn is accepted, even when it
     * did not change; observeVideoStatus exposes it with DROP backpressure.
     */
    private PublishSubject<LiveConstants.TransportProtocol> linkTypeSubject;
    /**
     * Fed by onAvVideoSize with (user id, width, height); getVideoEvents drops consecutive equal
     * entries before applyVideoSize handles them on the main thread.
     */
    private PublishSubject<ScoreEntry> videoSizeSubject;
    /**
     * Receives a user's model each time onDefinitionsChanged rewrites its definition list.
     */
    private PublishSubject<Item> userMediaSubject;
    /**
     * Carries every subscribe reply from the room server; each waiting requestMediaSubscribe
     * filters it by user id, so one subject serves all users.
     */
    private PublishSubject<PlayStreamMessage> mediaSubscribeSubject;
    /**
     * Emits a user's own publishing link type when a subscribe is requested for the current
     * viewer's own stream; exposed by observeVideoInfo.
     */
    private PublishSubject<LiveConstants.TransportProtocol> cdnLinkSubject;
    /**
     * Index into publishInfo.uplinkServers for UDP URLs, rotated by switchUdpDownLink.
     */
    private int currentIndex = 0;

    /**
     * Last debug link-switch request; while set, UDP plays for users not in disconnectedUsers
     * replace the reply server's host and port with this one.
     */
    private DebugState debugSwitchRequest;
    /**
     * Viewer-side protocol: sent with every subscribe request, used by resolveLinkType for UDP
     * publishers when consistency is off, and picks the TCP or UDP retry path in onAvStreamSwitch.
     */
    private LiveConstants.TransportProtocol linkType;
    /**
     * Empty means no preference; set by setLinkTypeTcpWithCdn and added to subscribe requests only
     * when non-empty.
     */
    private String preferredCdn = "";
    /**
     * Either "" or "_640x480"/"_640x360", set by setPlayerListener and appended to every URL from
     * buildPlayUrl.
     */
    private String resolutionSuffix = "";//分辨率后缀
    /**
     * True only while liveLinkTypeConsistency is 0 after updateWaterMarkFlag; when false,
     * setLinkType and setLinkTypeTcpWithCdn return false and change nothing.
     */
    private boolean linkTypeAllowed = true;
    private Disposable debugSubscription;

    private LivePlayerController mediaEngine;
    private RtmpEngine rtmpPlayer;

    /**
     * User id to the session of that user's open stream; having an entry here is what lets
     * closePlayInternal stop the stream. replayAll swaps in a new map.
     */
    private ConcurrentHashMap<String, PublishSession> playingStreams;
    /**
     * Per-user subscribe state: the media kind asked for and the subscription waiting for the
     * server's reply. Created on a user's first request and reused afterwards.
     */
    private ConcurrentHashMap<String, StreamInfo> cacheModels;
    /**
     * Offset chosen by playVideoWithView (0, 8, 9 or the definition index), read when the
     * subscribe reply arrives and by shouldSkipPlayVideo.
     */
    private ConcurrentHashMap<String, Integer> videoOffsets;
    /**
     * Filled when a video starts and its offset maps inside the model's definition list, cleared
     * by closePlayInternal and returned by getPlayerConfig.
     */
    private Map<String, LiveConstants.Definition> mediaSubscribeModels = new HashMap<>();//订阅的视频清晰度

    private PublishSubject<DebugState> debugPublishSubject;
    /**
     * When true, TCP streams play through RtmpEngine via playRtmp on a SurfaceRenderView; set
     * through setFullscreen.
     */
    public boolean useIjk = false;
    /**
     * Keys are the user ids of playingStreams; each value is a BoundedList of one-second loss
     * samples, created with capacity livePacketLossDuration.
     */
    private Map<String, Queue<Integer>> lossRateWindows = new ConcurrentHashMap<>();//<liveId,lossRates>
    /**
     * Users reported by onAvPlayDisconnect; their next UDP play uses the reply server instead of
     * the debug override, and that play removes the mark.
     */
    private ConcurrentHashMap<String, String> disconnectedUsers;
    private Disposable mediaMessageSubscription;
    private Disposable switchSubscription;
    /**
     * Holds the one-second loss-rate timer from startLossRateMonitor.
     */
    private Disposable waterMarkTimer;
    /**
     * Per-user CDN and UDP indexes, with -1 for the protocol not in use; nextCdnDomain advances
     * tcpIndex to rotate through CDN domains.
     */
    private ConcurrentHashMap<String, Dimensions> streamLinkInfos;
    /**
     * Video sizes that arrived before the user had a view; playVideoWithView applies them the next
     * time it runs for that user.
     */
    private ConcurrentHashMap<String, ScoreEntry> pendingVideoSizes = new ConcurrentHashMap<>();
    /**
     * User ids whose current stream was started through the RTMP player.
     */
    private ConcurrentHashMap<String, Boolean> rtmpStreams = new ConcurrentHashMap<>();
    private Disposable videoSizeSubscription;
    /**
     * Supplies the room id, the CDN domains (TreeMap in key order) and uplinkServers that every
     * play URL is built from.
     */
    private MediaServerInfo publishInfo;


    /**
     * setLinkType runs while linkTypeAllowed is still true, so the publisher's protocol is adopted
     * before updateWaterMarkFlag reads the room setting; its replayAll returns at once because
     * playingStreams is empty. subscribeEvents must run last, after the subjects exist, and it
     * creates debugPublishSubject.
     */
    public LPPlayerImpl(LivePlayerController mediaEngine, MediaServerInfo publishInfo, RoomSession entity) {
        super(entity);
        this.mediaEngine = mediaEngine;
        this.publishInfo = publishInfo;
        this.context = entity;
        rtmpPlayer = RtmpEngine.getInstance(context.getContext());
        playingStreams = new ConcurrentHashMap<>();
        userMediaModels = new ConcurrentHashMap<>();
        cacheModels = new ConcurrentHashMap<>();
        videoOffsets = new ConcurrentHashMap<>();
        streamLinkInfos = new ConcurrentHashMap<>();
        disconnectedUsers = new ConcurrentHashMap<>();
        linkTypeSubject = PublishSubject.create();
        cdnLinkSubject = PublishSubject.create();
        videoSizeSubject = PublishSubject.create();
        userMediaSubject = PublishSubject.create();
        mediaSubscribeSubject = PublishSubject.create();
        setLinkType(publishInfo.publisher);
        updateWaterMarkFlag();
        subscribeEvents();
        LivePlayerLog.debug("******LPPlayerImpl", "LPPlayerImpl");
    }

    /**
     * RTMP plays started here always use full player volume 1.0.
     */
    private int startRtmpPlay(int mediaId, String url, boolean audioOnly, LPVideoView videoView) {
        return playRtmp(mediaId, url, audioOnly, 1.0f, videoView);
    }

    /**
     * TCP builds an RTMP URL on a pull host from the room id, ts and offset; UDP ignores ip and
     * uses uplinkServers[currentIndex]. playVideoInternal passes String.valueOf(userId + offset)
     * as ts and the publish index as offset, so user 42 at offset 8 asks for the stream built from
     * "50".
     */
    private String buildPlayUrl(LiveConstants.TransportProtocol protocol, String ts, int offset, String ip) {
        String url;
        if (protocol == LiveConstants.TransportProtocol.TCP) {
            String streamName = StreamUrls.buildStreamName(String.valueOf(publishInfo.roomId), ts, offset);
            String domain = "";
            for (RoomConfig.CdnDomain layer : publishInfo.cdnDomains.values()) {
                if (ip.equals(layer.domain)) {
                    domain = layer.url;
                    break;
                }
            }
            // With no listed CDN domain matching ip, a push host is rewritten to its pull host
            // (e.g. "push1.x" becomes "pull1.x"); a matched domain is replaced by that entry's
            // url.
            if (TextUtils.isEmpty(domain)) {
                if (ip.startsWith("push"))
                    ip = ip.replace("push", "pull");
            } else {
                ip = domain;
            }
            url = StreamUrls.buildRtmpAppUrl(ip, streamName);
        } else {
            // A missing list or an index past its end yields "" and leaves playbackMode unchanged.
            if (publishInfo.uplinkServers == null)
                return "";
            if (publishInfo.uplinkServers.size() <= currentIndex)
                return "";
            url = StreamUrls.buildRtpUrl(publishInfo.uplinkServers.get(currentIndex).ip, publishInfo.uplinkServers.get(currentIndex).port);
        }
        // Set on each successful build, before the player starts: true only for TCP when useIjk is
        // on.
        RoomJoiner.playbackMode = (protocol == LiveConstants.TransportProtocol.TCP) && useIjk;
        return url + resolutionSuffix;
    }

    private int findUdpIndex(String ip, ArrayList<ChatServer> list) {
        return 0;
    }

    /**
     * Returns the TreeMap key of the first domain equal to ip, or 0 when none matches or the map
     * is empty; nextCdnDomain later adds one to this and uses it as a position modulo the map
     * size.
     */
    private int findTcpIndex(String ip, TreeMap<Integer, RoomConfig.CdnDomain> cdnList) {
        if (cdnList == null || cdnList.size() <= 0) {
            return 0;
        }
        int tcpIndex = 0;

        for (Map.Entry<Integer, RoomConfig.CdnDomain> cdnModelEntry : cdnList.entrySet()) {
            if (ip.equals(cdnModelEntry.getValue().domain)) {
                tcpIndex = cdnModelEntry.getKey();
                break;
            }
        }

        return tcpIndex;
    }

    /**
     * Returns the view to render into, creating one when videoView has no reusable holder, or null
     * for a null videoView or a view type other than surface or texture. With useIjk on a TCP link
     * the type is forced to SURFACE_VIEW and isViewReusable returns false, so the holder is
     * rebuilt each time.
     */
    private View prepareHolderView(LPVideoView videoView, LiveConstants.RenderView viewType, LiveConstants.TransportProtocol protocol) {
        if (videoView == null) return null;
        if (useIjk && protocol == LiveConstants.TransportProtocol.TCP)
            viewType = LiveConstants.RenderView.SURFACE_VIEW;
        if (!isViewReusable(videoView.getHolderView(), viewType)) {
            videoView.clearHolderView();
        }
        View holderView;
        if (videoView.getHolderView() == null) {
            if (viewType == LiveConstants.RenderView.SURFACE_VIEW) {
                if (useIjk && protocol == LiveConstants.TransportProtocol.TCP) {
                    SurfaceRenderView renderView = new SurfaceRenderView(context.getContext());
                    holderView = renderView;
                    // Puts this surface in the media-overlay layer so it is drawn above other
                    // surfaces in the window.
                    renderView.setZOrderMediaOverlay(true);
                } else {
                    SurfaceView surfaceView = SurfaceViewFactory.create(context.getContext(), true);
                    holderView = surfaceView;
                    surfaceView.setZOrderMediaOverlay(true);
                }

            } else if (viewType == LiveConstants.RenderView.TEXTURE_VIEW) {
                holderView = TextureViewFactory.create(context.getContext(), true);
            } else {
                return null;
            }
            videoView.setHolderView(holderView);
            videoView.setViewType(viewType);
        } else {
            holderView = videoView.getHolderView();
        }
        return holderView;
    }

    /**
     * Disposing first stops the handlers; completing the subjects afterwards means later emissions
     * from engine callbacks reach no one.
     */
    private void releaseSubscriptions() {
        ViewUtils.disposeIfActive(mediaMessageSubscription);
        ViewUtils.disposeIfActive(switchSubscription);
        ViewUtils.disposeIfActive(videoSizeSubscription);
        ViewUtils.disposeIfActive(waterMarkTimer);
        ViewUtils.disposeIfActive(userInfoSubscription);
        mediaSubscribeSubject.onComplete();
        linkTypeSubject.onComplete();
        videoSizeSubject.onComplete();
        cdnLinkSubject.onComplete();
        ViewUtils.disposeIfActive(debugSubscription);
        debugPublishSubject.onComplete();
    }

    /**
     * Any pushed stream model replays that user: video again if a view is registered, otherwise
     * close and audio (see switchQuality).
     */
    private void onUserInfoChanged(MediaStreamModel model) throws Exception {
        MediaStreamModel user = model;
        switchQuality(user.user.userId);
    }

    /**
     * entry.rank and entry.score carry width and height from onAvVideoSize. A name with a track
     * suffix is retried with it trimmed; with no view yet, the size is stored under the (possibly
     * trimmed) id for playVideoWithView.
     */
    private void applyVideoSize(ScoreEntry entry) throws Exception {
        String userId = entry.name;
        LPVideoView videoView = mediaViews.get(userId);
        if (videoView == null && entry.name.contains("_")) {
            userId = TrackIdUtils.trimTrackSuffix(entry.name);
            videoView = mediaViews.get(userId);
        }
        if (videoView != null) {
            videoView.updateVideoSize(entry.rank, entry.score);
        } else {
            pendingVideoSizes.put(userId, entry);
        }
    }

    /**
     * Handles the room server's subscribe reply for one user. A non-zero code falls back to
     * playing straight from the user's model; code 0 starts a UDP play on the reply's publish
     * server or a TCP play on its CDN, filling the session that is then stored.
     */
    private void playAfterMediaSubscribe(PlayStreamMessage message) {
        String userId = message.userId;
        StreamInfo cacheModel = cacheModels.get(userId);
        if (cacheModel == null) {
            LivePlayerLog.debug("******LPPlayerImpl", "playAfterMediaSubscribe : cacheModel is NULL");
            return;
        }
        // The fallback plays take their servers from the model and ignore the reply entirely.
        if (message.code != 0) {
            LogReporter.getInstance().info("playAfterMediaSubscribe code=" + message.code + ", type=" + cacheModel.mediaType);
            if (cacheModel.mediaType == LiveConstants.MediaKind.Audio) {
                playAudioInternal(userId);
            } else {
                playVideoInternal(userId, mediaViews.get(userId), 0);
            }
            return;
        }
        LogReporter.getInstance().info("playAfterMediaSubscribe : type" + message.linkType);
        PublishSession session = new PublishSession();
        if (cacheModel.mediaType == LiveConstants.MediaKind.Audio) {
            session.mediaType = LiveConstants.MediaKind.Audio;
            if (message.linkType == LiveConstants.TransportProtocol.UDP) {
                playAudioInternalUDP(userId, message.publishServer, session);
                session.linkType = LiveConstants.TransportProtocol.UDP;
                ChatServer server = message.publishServer;
                session.cdnAddr = session.ipAddr = server.ip;
                session.port = server.port;
            } else {
                session.linkType = LiveConstants.TransportProtocol.TCP;
                PlayStreamMessage.StreamPair cdnServer = message.streamInfo;
                session.ipAddr = cdnServer.cdnUrl;
                session.cdnAddr = cdnServer.cdnName;
                // default RTMP port
                session.port = 1935;
                playAudioInternalTCP(userId, cdnServer, session);
            }
        } else {
            session.mediaType = LiveConstants.MediaKind.Video;
            if (message.linkType == LiveConstants.TransportProtocol.UDP) {
                session.linkType = LiveConstants.TransportProtocol.UDP;
                ChatServer server = message.publishServer;
                session.cdnAddr = session.ipAddr = server.ip;
                session.port = server.port;
                playVideoInternalUDP(userId, server, session);
            } else {
                session.linkType = LiveConstants.TransportProtocol.TCP;
                PlayStreamMessage.StreamPair cdnServer = message.streamInfo;
                session.ipAddr = cdnServer.cdnUrl;
                session.cdnAddr = cdnServer.cdnName;
                session.port = 1935;
                playVideoInternalTCP(userId, cdnServer, session);
            }
        }
        // Disposed once handled so the 5-second timeout cannot fire onSubscribeError for a reply
        // already answered.
        if (!cacheModel.subscription.isDisposed()) {
            cacheModel.subscription.dispose();
        }
        // A play skipped by shouldSkipPlayVideo or shouldSkipPlayAudio leaves url unset, so
        // nothing is stored and any existing session stays as it was.
        if (TextUtils.isEmpty(session.url)) {
            return;
        }
        playingStreams.put(userId, session);
    }

    /**
     * Replaces the user's definition list with the server's and, for a playing video, decides
     * whether the stream is still valid. An existing list is cleared and refilled in place so
     * holders of that list see the change; a missing one adopts the message list, which must be an
     * ArrayList or the cast throws.
     */
    private void onDefinitionsChanged(DefinitionsMessage message) throws Exception {
        if (message != null && !TextUtils.isEmpty(message.userId)) {
            String userId = message.userId;
            if (userMediaModels.containsKey(userId)) {
                MediaStreamModel model = userMediaModels.get(userId);
                if (model == null) {
                    return;
                }
                ArrayList<LiveConstants.Definition> definitions = model.videoDefinitions;
                if (definitions == null) {
                    List<LiveConstants.Definition> newDefinitions = message.definitions;
                    if (newDefinitions == null) {
                        model.videoDefinitions = new ArrayList<>();
                    } else {
                        model.videoDefinitions = (ArrayList<LiveConstants.Definition>) newDefinitions;
                    }
                } else {
                    definitions.clear();
                    List<LiveConstants.Definition> newDefinitions = message.definitions;
                    if (newDefinitions != null) {
                        model.videoDefinitions.addAll(newDefinitions);
                    }
                }
                userMediaSubject.onNext(model);
                PublishSession session = playingStreams.get(userId);
                if (session == null) {
                    return;
                }
                if (session.mediaType == LiveConstants.MediaKind.Audio) {
                    return;
                }
                // Offset 0 is the first definition, which always exists, so only listeners are
                // told.
                if (session.videoOffset == 0) {
                    notifyVideoChanged(userId);
                    return;
                }
                // Replays at offset 0 when the chosen definition is gone: offset 9 maps to index
                // 2, and a list of 2 entries gives 2 <= 2.
                if (model.videoDefinitions.size() <= session.videoOffset - 7) {
                    // Read before closePlayInternal, which removes the user from mediaViews.
                    LPVideoView videoView = mediaViews.get(userId);
                    closePlayInternal(userId);
                    playVideoInternal(userId, videoView, 0);
                }
            }
        }
    }

    /**
     * A link-switch request is kept for later UDP plays and moves every UDP stream at once; a
     * downlink switch sets the viewer protocol from state.session.
     */
    private void onDebugMessage(DebugState state) throws Exception {
        LivePlayerLog.debug(TAG, "mDebugPublishSubject : accept");
        DebugState.DebugType type = state.type;
        if (type == DebugState.DebugType.TYPE_DEBUG_LINK_SWITCH) {
            debugSwitchRequest = state;
            switchUDPIpAndPort(state.host, state.port);
        } else if (type == DebugState.DebugType.TYPE_DEBUG_SWITCH_DOWNLINK) {
            setLinkType(state.session);
        }
    }

    /**
     * Asks the room server for a user's stream and waits for the reply. Does nothing without the
     * user's model; otherwise any earlier waiting subscription is replaced, so only the newest
     * request per user is handled.
     */
    private void requestMediaSubscribe(String userId, LiveConstants.MediaKind mediaType, LiveConstants.Definition definition, boolean isRetry) {
        StreamInfo cacheModel = cacheModels.get(userId);
        MediaStreamModel model = userMediaModels.get(userId);
        if (model == null) {
            return;
        }
        if (cacheModel == null) {
            cacheModel = new StreamInfo();
            cacheModel.name = model.user.name;
            cacheModels.put(userId, cacheModel);
        }
        cacheModel.mediaType = mediaType;
        ViewUtils.disposeIfActive(cacheModel.subscription);
        // Subscribed before the request is sent, since a PublishSubject does not replay and a fast
        // reply would be lost; no reply within 5 seconds ends in onSubscribeError with a
        // TimeoutException.
        cacheModel.subscription = mediaSubscribeSubject.filter(message -> isSameUser(userId, message)).timeout(5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> playAfterMediaSubscribe(message), throwable -> onSubscribeError(userId, throwable));
        if (isCurrentUser(userId)) {
            cdnLinkSubject.onNext(model.linkType);
        }
        PlayRequestMessage request = new PlayRequestMessage();
        request.userNumber = context.getCurrentUser().number;
        request.playUserId = userId;
        request.classId = String.valueOf(context.getCurrentRoom().roomId);
        request.isRetry = isRetry;
        request.linkType = linkType;
        request.streamUserName = model.user.name;
        request.playDefinition = new PlayRequestMessage.PlayDefinition();
        request.playDefinition.definition = definition;
        request.userName = context.getCurrentUser().name;
        if (!TextUtils.isEmpty(preferredCdn)) {
            request.preferredCdn = preferredCdn;
        }
        LivePlayerLog.debug("******LPPlayerImpl", "requestMediaSubscribe : " + request.streamUserName);
        context.getRoomServer().requestMediaSubscribe(request);
    }

    /**
     * Starts a UDP video for a subscribe reply: the URL uses the reply server (or the debug
     * override), while the model's publish server is passed to the engine. The caller's session
     * gets the stream id, offset and URL.
     */
    private void playVideoInternalUDP(String userId, ChatServer server, PublishSession session) {
        LPVideoView videoView = mediaViews.get(userId);
        if (shouldSkipPlayVideo(userId, videoView)) {
            return;
        }
        closePlayInternal(userId);
        MediaStreamModel model = userMediaModels.get(userId);
        if (model == null) {
            return;
        }
        ChatServer publishServer = model.publishServer;
        int offset = 0;
        RoomJoiner.playbackMode = false;
        DebugState debugState;
        // The override writes into the passed ChatServer, so the caller's session keeps the reply
        // address already copied from it while the URL uses the debug host.
        if (TextUtils.isEmpty(disconnectedUsers.get(userId)) && (debugState = debugSwitchRequest) != null) {
            server.ip = debugState.host;
            server.port = debugState.port;
            LivePlayerLog.debug("******LPPlayerImpl", "playVideoInternalUDP : debug");
        } else {
            disconnectedUsers.remove(userId);
        }
        String ipAddr = publishServer.ip;
        int port = publishServer.port;
        LogReporter.getInstance().info("playVideoInternalUDP : ip " + ipAddr + " : port " + port);
        // videoView is non-null here because shouldSkipPlayVideo throws on null.
        View holderView = prepareHolderView(videoView, videoView.getPreferredViewType(), LiveConstants.TransportProtocol.UDP);
        String avUrl = StreamUrls.buildRtpUrl(server.ip, server.port);
        if (videoOffsets.containsKey(userId)) {
            offset = videoOffsets.get(userId);
        }
        LogReporter.getInstance().info("playVideoInternalUDP userId:" + userId + ", avUrl:" + avUrl + " : " + ipAddr);
        int streamId = mediaEngine.playVideo(avUrl, false, Integer.parseInt(userId), ipAddr, port, holderView, offset);
        ArrayList<LiveConstants.Definition> definitions = model.videoDefinitions;
        // The list is indexed by the definition index that the offset maps back to.
        if (definitions != null && definitions.size() > definitionIndex(offset)) {
            mediaSubscribeModels.put(userId, model.videoDefinitions.get(definitionIndex(offset)));
        }
        // Put back because closePlayInternal above removed it.
        mediaViews.put(userId, videoView);
        session.streamId = streamId;
        session.videoOffset = offset;
        session.publishIndex = model.publishIndex;
        session.url = avUrl;
        session.audioOn = model.audioOn;
        session.videoOn = model.videoOn;
    }

    /**
     * Starts a TCP video on the reply's CDN. The stream name uses userId + offset, so user 42 at
     * offset 8 plays the stream built from "50"; RtmpEngine plays it when useIjk is on, otherwise
     * mediaEngine with no UDP address.
     */
    private void playVideoInternalTCP(String userId, PlayStreamMessage.StreamPair cdnServer, PublishSession session) {
        LPVideoView videoView = mediaViews.get(userId);
        if (shouldSkipPlayVideo(userId, videoView)) {
            return;
        }
        closePlayInternal(userId);
        MediaStreamModel model = userMediaModels.get(userId);
        if (model == null) {
            return;
        }
        View holderView = prepareHolderView(videoView, videoView.getPreferredViewType(), LiveConstants.TransportProtocol.TCP);
        int publishIndex = model.publishIndex;
        int offset;
        if (videoOffsets.containsKey(userId)) {
            offset = videoOffsets.get(userId);
        } else {
            offset = 0;
        }
        String streamName = StreamUrls.buildStreamName(String.valueOf(publishInfo.roomId), String.valueOf(Integer.parseInt(userId) + offset), publishIndex);
        String playUrl = StreamUrls.buildRtmpAppUrl(cdnServer.cdnUrl, streamName);
        int streamId;
        if (useIjk) {
            RoomJoiner.playbackMode = true;
            streamId = startRtmpPlay(Integer.parseInt(userId), playUrl, false, videoView);
        } else {
            RoomJoiner.playbackMode = false;
            streamId = mediaEngine.playVideo(playUrl, false, Integer.parseInt(userId), "", 0, holderView, offset);
        }
        // Put back because closePlayInternal above removed it.
        mediaViews.put(userId, videoView);
        ArrayList<LiveConstants.Definition> definitions = model.videoDefinitions;
        if (definitions != null && definitions.size() > definitionIndex(offset)) {
            mediaSubscribeModels.put(userId, model.videoDefinitions.get(definitionIndex(offset)));
        }
        LogReporter.getInstance().info("playVideoInternalTCP useIjk:" + RoomJoiner.playbackMode + ", userId=" + userId + ",playUrl=" + playUrl);
        session.streamId = streamId;
        session.videoOffset = offset;
        session.publishIndex = model.publishIndex;
        session.url = playUrl;
        session.audioOn = model.audioOn;
        session.videoOn = model.videoOn;
    }

    /**
     * Plays a video straight from the user's model without a subscribe request, recording link
     * indexes and a new session and telling listeners. The model is present here, because
     * shouldSkipPlayVideo returns early when it is missing.
     */
    private void playVideoInternal(String userId, LPVideoView videoView, int offset) {
        if (shouldSkipPlayVideo(userId, videoView)) {
            return;
        }
        closePlayInternal(userId);
        MediaStreamModel model = userMediaModels.get(userId);
        LiveConstants.TransportProtocol protocol = resolveLinkType(model.linkType);
        int publishIndex = model.publishIndex;
        ChatServer publishServer = model.publishServer;
        String ipAddr = publishServer.ip;
        int port = publishServer.port;
        View holderView = prepareHolderView(videoView, videoView.getPreferredViewType(), protocol);
        if (protocol == LiveConstants.TransportProtocol.TCP) {
            // A UDP publisher played over TCP uses the lowest-key CDN domain as host; cdnDomains
            // must hold an entry, as firstEntry returns null on an empty map.
            if (model.linkType == LiveConstants.TransportProtocol.UDP) {
                String domain = publishInfo.cdnDomains.firstEntry().getValue().domain;
                if (!TextUtils.isEmpty(domain)) {
                    ipAddr = domain;
                }
            }
            Dimensions linkInfo = new Dimensions();
            linkInfo.tcpIndex = findTcpIndex(ipAddr, publishInfo.cdnDomains);
            linkInfo.udpIndex = -1;
            streamLinkInfos.put(userId, linkInfo);
        } else if (protocol == LiveConstants.TransportProtocol.UDP) {
            Dimensions linkInfo = new Dimensions();
            linkInfo.tcpIndex = -1;
            linkInfo.udpIndex = findUdpIndex(ipAddr, publishInfo.uplinkServers);
            streamLinkInfos.put(userId, linkInfo);
        }
        // The ts is userId + offset, so user 42 at offset 9 asks for "51".
        String avUrl = buildPlayUrl(protocol, String.valueOf(Integer.parseInt(userId) + offset), publishIndex, ipAddr);
        LogReporter.getInstance().info("playVideoInternal userId:" + userId + ", useIJK:" + RoomJoiner.playbackMode + ", avUrl:" + avUrl + " : ipAddr " + ipAddr);
        int streamId;
        if (useIjk && protocol == LiveConstants.TransportProtocol.TCP) {
            streamId = startRtmpPlay(Integer.parseInt(userId), avUrl, false, videoView);
        } else {
            streamId = mediaEngine.playVideo(avUrl, false, Integer.parseInt(userId), ipAddr, port, holderView, offset);
        }
        ArrayList<LiveConstants.Definition> definitions = model.videoDefinitions;
        if (definitions != null && !definitions.isEmpty() && model.videoDefinitions.size() > definitionIndex(offset)) {
            mediaSubscribeModels.put(userId, model.videoDefinitions.get(definitionIndex(offset)));
        }
        mediaViews.put(userId, videoView);
        PublishSession session = new PublishSession();
        session.streamId = streamId;
        session.linkType = protocol;
        session.mediaType = LiveConstants.MediaKind.Video;
        session.publishIndex = publishIndex;
        session.ipAddr = ipAddr;
        session.cdnAddr = TextUtils.isEmpty(getCdnAddr(userId)) ? ipAddr : getCdnAddr(userId);
        session.port = port;
        session.url = avUrl;
        session.videoOffset = offset;
        session.audioOn = model.audioOn;
        session.videoOn = model.videoOn;
        playingStreams.put(userId, session);
        notifyStreamStarted(userId);
    }

    /**
     * Moves a UDP video to the given ip and port while the engine still gets the model's publish
     * server. Called with offset 0 from switchUDPIpAndPort, so definition 0 is recorded; the
     * session's linkType comes from resolveLinkType.
     */
    private void switchUdpVideo(String userId, LPVideoView videoView, int offset, String ip, int port) {
        if (shouldSkipPlayVideo(userId, videoView)) {
            return;
        }
        closePlayInternal(userId);
        View holderView = prepareHolderView(videoView, videoView.getPreferredViewType(), LiveConstants.TransportProtocol.UDP);
        MediaStreamModel model = userMediaModels.get(userId);
        LiveConstants.TransportProtocol protocol = resolveLinkType(model.linkType);
        int publishIndex = model.publishIndex;
        ChatServer publishServer = model.publishServer;
        String ipAddr = publishServer.ip;
        int publishPort = publishServer.port;
        Dimensions linkInfo = new Dimensions();
        linkInfo.tcpIndex = -1;
        linkInfo.udpIndex = findUdpIndex(ipAddr, publishInfo.uplinkServers);
        streamLinkInfos.put(userId, linkInfo);
        LogReporter.getInstance().info("switchUPDVideo userId:" + userId + ",ipAdd: " + ip + " : publish.ipAdd " + ipAddr);
        String avUrl = StreamUrls.buildRtpUrl(ip, port);
        int streamId = mediaEngine.playVideo(avUrl, false, Integer.parseInt(userId), ipAddr, publishPort, holderView, offset);
        ArrayList<LiveConstants.Definition> definitions = model.videoDefinitions;
        if (definitions != null && definitions.size() > offset) {
            mediaSubscribeModels.put(userId, model.videoDefinitions.get(offset));
        }
        mediaViews.put(userId, videoView);
        PublishSession session = new PublishSession();
        session.streamId = streamId;
        session.linkType = protocol;
        session.mediaType = LiveConstants.MediaKind.Video;
        session.publishIndex = publishIndex;
        session.ipAddr = ipAddr;
        session.cdnAddr = !TextUtils.isEmpty(getCdnAddr(userId)) ? getCdnAddr(userId) : ipAddr;
        session.port = publishPort;
        session.url = avUrl;
        session.videoOffset = offset;
        session.audioOn = model.audioOn;
        session.videoOn = model.videoOn;
        playingStreams.put(userId, session);
        notifyStreamStarted(userId);
    }

    /**
     * Maps the wanted definition to an offset, then plays directly for empty-name users or
     * subscribes for the rest, and applies watermark and size. Throws
     * CalledFromWrongThreadException off the main thread.
     */
    private void playVideoWithView(String userId, LPVideoView videoView, LiveConstants.Definition definition, boolean isRetry) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new CalledFromWrongThreadException("must be called from Android main thread");
        }
        MediaStreamModel model = userMediaModels.get(userId);
        ArrayList<LiveConstants.Definition> definitions;
        int index;
        if (model != null && definition != null && (definitions = model.videoDefinitions) != null) {
            index = definitions.indexOf(definition);
        } else {
            index = 0;
        }
        // the second and third definitions are played with an offset of 7
        int offset = index + (index > 0 && index <= 2 ? 7 : 0);
        // indexOf gives -1 for an unlisted definition, clamped here to 0; indexes 3 and up use the
        // index itself, so the offsets run 0, 8, 9, 3, 4 and so on.
        if (offset <= 0) {
            offset = 0;
        }
        // Passes 0 for Fit and 1 for every other scale mode.
        mediaEngine.setDisplayFullRect(videoView.getAspectRatio() == LiveConstants.ScaleMode.Fit ? 0 : 1, Integer.parseInt(userId));
        // A missing model also takes the else branch: the view and offset are stored, and
        // requestMediaSubscribe returns without sending anything.
        if (model != null && TextUtils.isEmpty(model.user.name)) {
            playVideoInternal(userId, videoView, offset);
        } else {
            mediaViews.put(userId, videoView);
            videoOffsets.put(userId, offset);
            requestMediaSubscribe(userId, LiveConstants.MediaKind.Video, definition, isRetry);
        }
        if (!context.getSessionControl().isSessionActive()) {
            videoView.setWaterMark(context.getRoomConfigInfo().liveWatermark);
        }
        if (pendingVideoSizes.containsKey(userId)) {
            ScoreEntry entry = pendingVideoSizes.get(userId);
            if (entry != null) {
                videoView.updateVideoSize(entry.rank, entry.score);
            }
        }
        // The watermark is visible only on the viewer's own stream.
        if (isCurrentUser(userId)) {
            videoView.setWaterMarkVisibility(View.VISIBLE);
        } else {
            videoView.setWaterMarkVisibility(View.INVISIBLE);
        }
        // Restarts the one-second loss timer so only one runs.
        startLossRateMonitor();
    }

    /**
     * Plays the first listed definition, or null when the list is empty; does nothing when the
     * trimmed id has no model.
     */
    private void playVideoForUser(String mediaId, LPVideoView videoView, boolean isRetry) {
        String userId = TrackIdUtils.trimTrackSuffix(mediaId);
        MediaStreamModel model = userMediaModels.get(userId);
        if (model == null) {
            return;
        }
        ArrayList<LiveConstants.Definition> definitions = model.videoDefinitions;
        if (definitions != null && definitions.size() > 0) {
            playVideoWithView(userId, videoView, model.videoDefinitions.get(0), isRetry);
        } else {
            playVideoWithView(userId, videoView, null, isRetry);
        }
    }

    /**
     * Moves a UDP audio stream to the given ip and port; cdnAddr falls back to that ip when no CDN
     * address is known.
     */
    private void switchUdpAudio(String userId, String ip, int port) {
        if (shouldSkipPlayAudio(userId)) {
            return;
        }
        MediaStreamModel model = userMediaModels.get(userId);
        if (model == null) {
            return;
        }
        LiveConstants.TransportProtocol protocol = resolveLinkType(model.linkType);
        int publishIndex = model.publishIndex;
        ChatServer publishServer = model.publishServer;
        String ipAddr = publishServer.ip;
        int publishPort = publishServer.port;
        Dimensions linkInfo = new Dimensions();
        linkInfo.tcpIndex = -1;
        linkInfo.udpIndex = findUdpIndex(ipAddr, publishInfo.uplinkServers);
        streamLinkInfos.put(userId, linkInfo);
        LogReporter.getInstance().info("switchUPDAudio : " + ip + " : publish.ipAdd " + ipAddr);
        String avUrl = StreamUrls.buildRtpUrl(ip, port);
        int streamId = mediaEngine.playAudio(avUrl, true, Integer.parseInt(userId), ipAddr, publishPort, null);
        PublishSession session = new PublishSession();
        session.streamId = streamId;
        session.linkType = protocol;
        session.mediaType = LiveConstants.MediaKind.Audio;
        session.publishIndex = publishIndex;
        session.ipAddr = ipAddr;
        session.cdnAddr = !TextUtils.isEmpty(getCdnAddr(userId)) ? getCdnAddr(userId) : ip;
        session.port = publishPort;
        session.url = avUrl;
        playingStreams.put(userId, session);
        notifyStreamStarted(userId);
    }

    /**
     * Only a timeout is reported, as LiveError code -34; other errors just end the wait. The
     * waiting subscription is disposed either way.
     */
    private void onSubscribeError(String userId, Throwable throwable) throws Exception {
        if (throwable instanceof TimeoutException) {
            RoomSession session = this.context;
            if (session != null) {
                session.getErrorListener().onError(new LiveError(-34, throwable));
            }
        }
        StreamInfo cacheModel = cacheModels.get(userId);
        if (cacheModel != null) {
            ViewUtils.disposeIfActive(cacheModel.subscription);
        }
        throwable.printStackTrace();
    }

    /**
     * Returns true only for a plain SurfaceView or TextureView (not the ijk render views) matching
     * viewType while useIjk is off; a null view or any other case returns false.
     */
    private boolean isViewReusable(View view, LiveConstants.RenderView viewType) {
        boolean reusable = true;
        if (view != null) {
            switch (viewType) {
                case SURFACE_VIEW:
                    {
                        boolean ijk = useIjk;
                        if (ijk) {
                            boolean isRenderView = view instanceof SurfaceRenderView;
                        }
                        if (!ijk && view instanceof SurfaceView && !(view instanceof SurfaceRenderView)) {
                            return reusable;
                        }
                        break;
                    }
                case TEXTURE_VIEW:
                    {
                        boolean ijk = useIjk;
                        if (ijk) {
                            boolean isRenderView = view instanceof TextureRenderView;
                        }
                        if (!ijk && view instanceof TextureView && !(view instanceof TextureRenderView)) {
                            return reusable;
                        }
                        break;
                    }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * message.userId must not be null.
     */
    private static boolean isSameUser(String userId, PlayStreamMessage message) throws Exception {
        return message.userId.equals(userId);
    }

    /**
     * Throws NullPointerException for a null view. Returns true when the user has no model, or
     * when a video is already playing at the offset now wanted and the model's skipRelease is 1:
     * playing at 8 and asked for 8 skips, asked for 9 replays.
     */
    private boolean shouldSkipPlayVideo(String userId, LPVideoView videoView) {
        if (videoView == null) {
            LivePlayerLog.debug("******LPPlayerImpl", "shouldSkipPlayVideo " + userId + " : video view is null");
            throw new NullPointerException("video view is null");
        }
        if (userMediaModels.get(userId) == null) {
            LogReporter.getInstance().info("shouldSkipPlayVideo " + userId + " : true1");
            return true;
        }
        int offset;
        if (videoOffsets.containsKey(userId)) {
            offset = videoOffsets.get(userId);
        } else {
            offset = 0;
        }
        if (playingStreams.containsKey(userId) && userMediaModels.get(userId).skipRelease == 1 && playingStreams.get(userId).videoOffset == offset) {
            if (playingStreams.get(userId).mediaType == LiveConstants.MediaKind.Video) {
                LivePlayerLog.debug("******LPPlayerImpl",
                        "saVideoDefinitionOffset : chmPlayingUserStream.containsKey(userId) " + playingStreams.containsKey(userId)
                        + " : chmUserMediaModel.get(userId).skipRelease == 1 " + (userMediaModels.get(userId).skipRelease == 1)
                        + " : chmPlayingUserStream.get(userId).videoOffset == offset " + (playingStreams.get(userId).videoOffset == offset)
                        + " : chmPlayingUserStream.get(userId).mediaType == LPConstants.LPMediaType.Video "
                        + (playingStreams.get(userId).mediaType == LiveConstants.MediaKind.Video));
                LogReporter.getInstance().info("shouldSkipPlayVideo " + userId + " : true2");
                return true;
            }
        }
        LivePlayerLog.debug("******LPPlayerImpl", "shouldSkipPlayVideo " + userId + " : false");
        return false;
    }

    /**
     * Forwarding to one subject lets each waiting requestMediaSubscribe pick its own user's reply.
     */
    private void onPlayStreamMessage(PlayStreamMessage message) throws Exception {
        mediaSubscribeSubject.onNext(message);
    }

    /**
     * Starts a UDP audio stream on the reply server (or the debug override) and fills the caller's
     * session. Expects the user's model to exist.
     */
    private void playAudioInternalUDP(String userId, ChatServer server, PublishSession session) {
        if (shouldSkipPlayAudio(userId)) {
            return;
        }
        RoomJoiner.playbackMode = false;
        DebugState debugState;
        if (TextUtils.isEmpty(disconnectedUsers.get(userId)) && (debugState = debugSwitchRequest) != null) {
            server.ip = debugState.host;
            server.port = debugState.port;
            LivePlayerLog.debug("******LPPlayerImpl", "playAudioInternalUDP : debug");
        } else {
            disconnectedUsers.remove(userId);
        }
        String avUrl = StreamUrls.buildRtpUrl(server.ip, server.port);
        ChatServer publishServer = userMediaModels.get(userId).publishServer;
        String ipAddr = publishServer.ip;
        int port = publishServer.port;
        LogReporter.getInstance().info("playAudioInternalUDP : " + avUrl + " : " + ipAddr);
        session.streamId = mediaEngine.playAudio(avUrl, true, Integer.parseInt(userId), ipAddr, port, null);
        session.publishIndex = userMediaModels.get(userId).publishIndex;
        session.url = avUrl;
    }

    /**
     * Audio stream names use the plain user id with no offset.
     */
    private void playAudioInternalTCP(String userId, PlayStreamMessage.StreamPair cdnServer, PublishSession session) {
        if (shouldSkipPlayAudio(userId)) {
            return;
        }
        int publishIndex = userMediaModels.get(userId).publishIndex;
        String streamName = StreamUrls.buildStreamName(String.valueOf(publishInfo.roomId), userId, publishIndex);
        String url = StreamUrls.buildRtmpAppUrl(cdnServer.cdnUrl, streamName);
        if (useIjk) {
            RoomJoiner.playbackMode = true;
            session.streamId = startRtmpPlay(Integer.parseInt(userId), url, true, null);
        } else {
            RoomJoiner.playbackMode = false;
            session.streamId = mediaEngine.playAudio(url, true, Integer.parseInt(userId), "", 0, null);
        }
        LogReporter.getInstance().info("playAudioInternalTCP useIJK:" + RoomJoiner.playbackMode + ", url:" + url);
        session.publishIndex = userMediaModels.get(userId).publishIndex;
        session.url = url;
    }

    /**
     * Retries a TCP stream on the next CDN domain for this user and stores a new session.
     * Listeners are told only when the listener list exists: audio through notifyStreamStarted,
     * video through notifyVideoChanged.
     */
    private void switchTcpPlay(String userId, boolean audioOnly) {
        closePlayInternal(userId);
        MediaStreamModel model = userMediaModels.get(userId);
        if (model == null) {
            return;
        }
        LiveConstants.TransportProtocol protocol = resolveLinkType(model.linkType);
        int publishIndex = model.publishIndex;
        String cdnDomain = nextCdnDomain(userId);
        int port = model.publishServer.port;
        String avUrl = buildPlayUrl(protocol, userId, publishIndex, cdnDomain);
        int streamId = useIjk ? startRtmpPlay(Integer.parseInt(userId), avUrl, audioOnly, null) : mediaEngine.playAv(avUrl, audioOnly, Integer.parseInt(userId), cdnDomain, port);
        LogReporter.getInstance().info("switch tcp play useIJK:" + RoomJoiner.playbackMode + ", avUrl:" + avUrl);
        PublishSession session = new PublishSession();
        session.streamId = streamId;
        session.linkType = protocol;
        if (audioOnly) {
            session.mediaType = LiveConstants.MediaKind.Audio;
        } else {
            session.mediaType = LiveConstants.MediaKind.Video;
        }
        session.publishIndex = publishIndex;
        session.ipAddr = cdnDomain;
        session.cdnAddr = !TextUtils.isEmpty(getCdnAddr(userId)) ? getCdnAddr(userId) : cdnDomain;
        session.port = port;
        playingStreams.put(userId, session);
        if (listeners == null) {
            return;
        }
        if (audioOnly) {
            notifyStreamStarted(userId);
        } else {
            notifyVideoChanged(userId);
        }
    }

    /**
     * linkTypeAllowed becomes true only when the room's liveLinkTypeConsistency is 0.
     */
    private void updateWaterMarkFlag() {
        linkTypeAllowed = context.getRoomConfigInfo().liveLinkTypeConsistency == 0;
    }

    /**
     * Closes and restarts every open stream with its current settings. The old map is swapped out
     * first; each entry is put back into the new one only so closePlayInternal can find and close
     * it, while the restarts add to the new map without disturbing this loop. Videos replay
     * through playVideo and everything else through stopPlayer, and both throw off the main
     * thread.
     */
    private synchronized void replayAll() {
        if (this.playingStreams.size() == 0) {
            return;
        }
        ConcurrentHashMap<String, PublishSession> streams = this.playingStreams;
        this.playingStreams = new ConcurrentHashMap<>();
        for (Map.Entry<String, PublishSession> entry : streams.entrySet()) {
            String userId = entry.getKey();
            PublishSession session = entry.getValue();
            this.playingStreams.put(userId, session);
            // Read before closePlayInternal, which removes it.
            LPVideoView videoView = mediaViews.get(userId);
            int offset = session.videoOffset;
            closePlayInternal(userId);
            if (session.mediaType == LiveConstants.MediaKind.Video && videoView != null) {
                MediaStreamModel model = userMediaModels.get(userId);
                if (model != null) {
                    LogReporter.getInstance().info("replayAll : ip " + model.publishServer.ip + " : port " + model.publishServer.port);
                    ArrayList<LiveConstants.Definition> definitions = model.videoDefinitions;
                    if (definitions != null && definitions.size() > 0) {
                        // definitionIndex turns offset 8 back into list index 1.
                        playVideo(userId, videoView, model.videoDefinitions.get(definitionIndex(offset)));
                        continue;
                    }
                    playVideo(userId, videoView, null);
                }
                continue;
            }
            // Audio streams, and videos without a view, restart as audio through stopPlayer.
            stopPlayer(userId);
        }
        streams.clear();
    }

    private void logPlayingStreams() {
        Iterator<String> iterator = ((AbstractMap<String, PublishSession>) playingStreams).keySet().iterator();
        while (iterator.hasNext()) {
            LivePlayerLog.logInfo("current playing:" + iterator.next());
        }
    }

    /**
     * Observable.interval emits on RxJava's computation scheduler, so updateLossRates runs off the
     * main thread.
     */
    private void startLossRateMonitor() {
        ViewUtils.disposeIfActive(waterMarkTimer);
        waterMarkTimer = Observable.interval(1L, TimeUnit.SECONDS).subscribe(tick -> updateLossRates(tick));
    }

    /**
     * With consistency 1 the publisher's protocol is kept; otherwise TCP stays TCP and anything
     * else follows the viewer: a UDP publisher with a TCP viewer plays over TCP.
     */
    private LiveConstants.TransportProtocol resolveLinkType(LiveConstants.TransportProtocol protocol) {
        if (context.getRoomConfigInfo().liveLinkTypeConsistency == 1) {
            return protocol;
        }
        if (protocol == LiveConstants.TransportProtocol.TCP) {
            return LiveConstants.TransportProtocol.TCP;
        }
        return linkType;
    }

    /**
     * All five streams are handled on the main thread; sizes arrive through getVideoEvents, so
     * repeats are filtered.
     */
    private void subscribeEvents() {
        mediaMessageSubscription = context.getRoomServer().getObservableOfVideoResolutionChange().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onDefinitionsChanged(message));
        switchSubscription = context.getRoomServer().getObservableOfMediaSubscribe().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onPlayStreamMessage(message));
        videoSizeSubscription = getVideoEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(entry -> applyVideoSize(entry));
        userInfoSubscription = context.getStreamPresenter().getPushStreamSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(model -> onUserInfoChanged(model));
        debugSubscription = (debugPublishSubject = PublishSubject.create()).observeOn(AndroidSchedulers.mainThread()).subscribe(state -> onDebugMessage(state));
    }

    /**
     * The view is put back after closePlayInternal removed it, so the subscribe reply can find it;
     * the retry request carries no definition.
     */
    private void switchUdp(String userId, boolean audioOnly) {
        LogReporter.getInstance().info("switchUdp");
        if (userMediaModels.get(userId) == null) {
            return;
        }
        LPVideoView videoView = mediaViews.get(userId);
        closePlayInternal(userId);
        if (videoView != null) {
            mediaViews.put(userId, videoView);
        }
        requestMediaSubscribe(userId, audioOnly ? LiveConstants.MediaKind.Audio : LiveConstants.MediaKind.Video, null, true);
    }

    /**
     * Returns the normalized key of the first session with this id; throws
     * InvalidMediaStatusException when none matches, and each caller catches it.
     */
    private String findUserIdByStreamId(int streamId) {
        for (Map.Entry<String, PublishSession> entry : playingStreams.entrySet()) {
            if (entry.getValue().streamId == streamId) {
                return TrackIdUtils.normalizeTrackId(entry.getKey());
            }
        }
        throw new InvalidMediaStatusException("INVALID_STREAM_ID " + streamId);
    }

    /**
     * Each second, for every non-TCP session, reads the engine's loss figure for video or audio,
     * adds it to the user's window and emits the window's average: samples 2, 4 and 6 give 4.0.
     * playingStreams is a ConcurrentHashMap, so this timer thread can iterate it while the main
     * thread changes it without ConcurrentModificationException.
     */
    private void updateLossRates(Long tick) throws Exception {
        for (Map.Entry<String, PublishSession> entry : getVideoViews().entrySet()) {
            if (entry.getValue().linkType == LiveConstants.TransportProtocol.TCP || entry.getValue() == null) {
                continue;
            }
            Map<Object, Object> info = getPlayerMap(entry.getValue().streamId);
            if (info != null && info.containsKey("stream")) {
                Map stream = (Map) info.get("stream");
                ((Integer) stream.get("videoLossRate")).intValue();
                ((Integer) stream.get("audioLossRate")).intValue();
                int lossRate = (Integer) (entry.getValue().mediaType == LiveConstants.MediaKind.Video ? stream.get("videoLossRate")
                        : stream.get("audioLossRate"));
                BoundedList<Integer> lossRates;
                if (lossRateWindows.containsKey(entry.getKey())) {
                    lossRates = (BoundedList<Integer>) lossRateWindows.get(entry.getKey());
                    lossRates.add(lossRate);
                } else {
                    // The capacity is read once when the window is created; later changes to
                    // livePacketLossDuration do not resize it.
                    lossRates = new BoundedList<>(context.getRoomConfigInfo().livePacketLossDuration);
                    lossRates.add(lossRate);
                    ((Map) lossRateWindows).put(entry.getKey(), lossRates);
                }
                double sum = 0.0;
                Iterator iterator = lossRates.iterator();
                while (iterator.hasNext()) {
                    sum += ((Integer) iterator.next()).intValue();
                }
                RtcEngineObserver.NetworkStats stats = new RtcEngineObserver.NetworkStats();
                stats.userId = entry.getKey();
                if (entry.getValue().mediaType == LiveConstants.MediaKind.Video) {
                    stats.videoLostRate = sum / lossRates.size();
                } else {
                    stats.audioLostRate = sum / lossRates.size();
                }
                emitStatus(stats);
            }
        }
    }

    /**
     * Same lookup as findUserIdByStreamId, but returns the key as stored.
     */
    private String findStreamKeyById(int streamId) {
        for (Map.Entry<String, PublishSession> entry : playingStreams.entrySet()) {
            if (entry.getValue().streamId == streamId) {
                return entry.getKey();
            }
        }
        throw new InvalidMediaStatusException("INVALID_STREAM_ID " + streamId);
    }

    /**
     * Closes only when the player state lies strictly between UINT and STOPPING in enum order, and
     * returns whether it did.
     */
    private boolean closeRtmpStream(String mediaId) {
        if (rtmpPlayer.getPlayerState(mediaId).ordinal() > PlayerStatus.PlayerState.UINT.ordinal()
                && rtmpPlayer.getPlayerState(mediaId).ordinal() < PlayerStatus.PlayerState.STOPPING.ordinal()) {
            LivePlayerLog.debug(TAG, "playCloseRtmpStream......mediaId=" + mediaId);
            rtmpPlayer.playAVClose(mediaId, parseMediaOffset(mediaId));
            RoomJoiner.playbackMode = false;
            return true;
        }
        return false;
    }

    /**
     * "42_3" gives 3 and "42" gives 0; a non-numeric suffix throws NumberFormatException.
     */
    private int parseMediaOffset(String mediaId) {
        return mediaId.contains("_") ? Integer.parseInt(mediaId.substring(mediaId.indexOf("_") + 1)) : 0;
    }

    /**
     * Offsets 0 to 7 pass through unchanged, so 3 stays 3.
     */
    private int definitionIndex(int offset) {
        // Maps a shifted offset back to its definition index: 8 gives 1, 9 gives 2.
        return offset > 7 ? offset - 7 : offset;
    }

    /**
     * Returns "" when the user has no session or its cdnAddr is empty.
     */
    private String getCdnAddr(String userId) {
        PublishSession session = playingStreams.get(userId);
        return session != null && !TextUtils.isEmpty(session.cdnAddr) ? session.cdnAddr : "";
    }

    /**
     * Does nothing for a user with no session. Callers that keep the view must read it from
     * mediaViews first and put it back afterwards.
     */
    private void closePlayInternal(String userId) {
        if (!playingStreams.containsKey(userId)) {
            return;
        }
        LogReporter.getInstance().info("playAVCloseInternal : " + userId + " : " + playingStreams.get(userId).streamId);
        // Each close is routed by how this stream was started: streams started through the RTMP
        // player stop there, all others through mediaEngine.
        if (rtmpStreams.remove(userId) != null) {
            closeRtmpStream(userId);
        } else {
            mediaEngine.closePlayAv(playingStreams.get(userId).streamId);
        }
        playingStreams.remove(userId);
        if (mediaViews.get(userId) != null) {
            mediaViews.remove(userId);
        }
        mediaSubscribeModels.remove(userId);
        notifyStreamStopped(userId);
    }

    /**
     * Advances the user's stored tcpIndex and returns the domain at that position in key order:
     * with 3 domains, index 2 becomes 3, then 3 % 3 = 0, the first domain. A user with no link
     * info gets position 0 and nothing is stored; an empty map makes the modulo throw
     * ArithmeticException.
     */
    private String nextCdnDomain(String userId) {
        TreeMap<Integer, RoomConfig.CdnDomain> layers = publishInfo.cdnDomains;
        int position = 0;
        int tcpIndex;
        if (streamLinkInfos.get(userId) == null) {
            tcpIndex = 0;
        } else {
            Dimensions linkInfo = streamLinkInfos.get(userId);
            tcpIndex = linkInfo.tcpIndex + 1;
            linkInfo.tcpIndex = tcpIndex;
        }
        int target = tcpIndex % layers.size();
        for (Map.Entry<Integer, RoomConfig.CdnDomain> entry : layers.entrySet()) {
            if (position == target) {
                return entry.getValue().domain;
            }
            position++;
        }
        return "";
    }

    /**
     * Only an open stream matters: with skipRelease 1 it is kept and the play skipped, otherwise
     * it is closed here first. The model must exist when a stream is open.
     */
    private boolean shouldSkipPlayAudio(String userId) {
        if (playingStreams.containsKey(userId)) {
            if (userMediaModels.get(userId).skipRelease == 1) {
                LivePlayerLog.debug("******LPPlayerImpl", "shouldSkipPlayAudio " + userId + " : true");
                return true;
            }
            closePlayInternal(userId);
        }
        LivePlayerLog.debug("******LPPlayerImpl", "shouldSkipPlayAudio " + userId + " : false");
        return false;
    }

    /**
     * Plays audio straight from the model, with the same host and index choice as
     * playVideoInternal, through RtmpEngine, TCP mediaEngine or UDP mediaEngine.
     */
    private void playAudioInternal(String userId) {
        if (shouldSkipPlayAudio(userId)) {
            return;
        }
        MediaStreamModel model = userMediaModels.get(userId);
        if (model == null) {
            return;
        }
        LiveConstants.TransportProtocol protocol = resolveLinkType(model.linkType);
        int publishIndex = model.publishIndex;
        ChatServer publishServer = model.publishServer;
        String ipAddr = publishServer.ip;
        int port = publishServer.port;
        if (protocol == LiveConstants.TransportProtocol.TCP) {
            if (model.linkType == LiveConstants.TransportProtocol.UDP) {
                String domain = publishInfo.cdnDomains.firstEntry().getValue().domain;
                if (!TextUtils.isEmpty(domain)) {
                    ipAddr = domain;
                }
            }
            Dimensions linkInfo = new Dimensions();
            linkInfo.tcpIndex = findTcpIndex(ipAddr, publishInfo.cdnDomains);
            linkInfo.udpIndex = -1;
            streamLinkInfos.put(userId, linkInfo);
        } else if (protocol == LiveConstants.TransportProtocol.UDP) {
            Dimensions linkInfo = new Dimensions();
            linkInfo.tcpIndex = -1;
            linkInfo.udpIndex = findUdpIndex(ipAddr, publishInfo.uplinkServers);
            streamLinkInfos.put(userId, linkInfo);
        }
        String avUrl = buildPlayUrl(protocol, userId, publishIndex, ipAddr);
        LogReporter.getInstance().info("playAudioInternal useIJK:" + RoomJoiner.playbackMode + ", AVUrl=" + avUrl + " : ipAddr " + ipAddr);
        int streamId = protocol == LiveConstants.TransportProtocol.TCP
                ? useIjk ? startRtmpPlay(Integer.parseInt(userId), avUrl, true, null) : mediaEngine.playAudio(avUrl, true, Integer.parseInt(userId), "", 0, null)
                : mediaEngine.playAudio(avUrl, true, Integer.parseInt(userId), ipAddr, port, null);
        PublishSession session = new PublishSession();
        session.streamId = streamId;
        session.linkType = protocol;
        session.mediaType = LiveConstants.MediaKind.Audio;
        session.publishIndex = publishIndex;
        session.ipAddr = ipAddr;
        session.cdnAddr = !TextUtils.isEmpty(getCdnAddr(userId)) ? getCdnAddr(userId) : ipAddr;
        session.port = port;
        session.url = avUrl;
        playingStreams.put(userId, session);
        notifyStreamStarted(userId);
    }

    /**
     * Strips any track suffix after the first underscore, so "42_1" is compared as "42".
     */
    private boolean isCurrentUser(String userId) {
        String mediaKey = TrackIdUtils.normalizeTrackId(userId);
        String id = mediaKey.contains("_") ? mediaKey.substring(0, mediaKey.indexOf("_")) : mediaKey;
        return context.getCurrentUser().userId.equals(id);
    }

    /**
     * Starts an RtmpEngine play and returns mediaId itself as the stream id, which is how
     * findUserIdByStreamId later matches RTMP streams. For a video the view gets a fresh engine
     * SurfaceRenderView; render mode is 1 only while the session is active and the mix-mode aspect
     * is Fill.
     */
    private int playRtmp(int mediaId, String url, boolean audioOnly, float volume, LPVideoView videoView) {
        LogReporter.getInstance().info("\u64ad\u653ertmp\u6d41,\u5730\u5740\u94fe\u63a5\uff1a" + url + ",mediaId=" + mediaId + ", audioOnly=" + audioOnly);
        String mediaKey = String.valueOf(mediaId);
        rtmpPlayer.setVolume(context.getProgressPercent());
        if (videoView != null) {
            videoView.setHolderView(new com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView(context.getContext()));
            videoView.setZOrderMediaOverlay(false);
            int renderMode = context.getSessionControl().isSessionActive() && videoView.getMixModeAspectRatio() == LiveConstants.ScaleMode.Fill ? 1 : 0;
            rtmpPlayer.setMode(renderMode);
        }
        if (audioOnly) {
            rtmpPlayer.playAV(mediaKey, url, true, false, null, parseMediaOffset(mediaKey));
        } else if (videoView != null) {
            View holderView = videoView.holderView;
            if (holderView instanceof com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView) {
                rtmpPlayer.playAV(mediaKey, url, true, true, (com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView) holderView, parseMediaOffset(mediaKey));
            }
        }
        rtmpPlayer.setPlayerVolume(mediaKey, volume);
        // Registered so closePlayInternal routes the close to RtmpEngine.
        rtmpStreams.put(mediaKey, true);
        RoomJoiner.playbackMode = true;
        return mediaId;
    }

    /**
     * Passes the new loss rate to the callback and stores it on the session; unknown ids are
     * ignored.
     */
    public void onAvVideoLoss(int liveId, int lossRate, AvEventSink callback) {
        String streamKey;
        try {
            streamKey = findStreamKeyById(liveId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            return;
        }
        if (callback != null) {
            callback.onUpdate(streamKey, lossRate);
        }
        PublishSession session = playingStreams.get(streamKey);
        if (session.lossRate != lossRate) {
            session.lossRate = lossRate;
        }
    }

    /**
     * Engine request to move a stream. For a TCP publisher the same user is replayed (video with a
     * view through a retried subscribe, otherwise audio); for others the retry count rises only
     * when the viewer is on UDP, the callback is told, and the viewer's protocol picks a CDN
     * rotation or a UDP resubscribe.
     */
    public void onAvStreamSwitch(int liveId, AvEventSink callback) {
        String userId;
        try {
            userId = findUserIdByStreamId(liveId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            return;
        }
        MediaStreamModel userModel = userMediaModels.get(userId);
        PublishSession publish = playingStreams.get(userId);
        if (userModel == null || publish == null)
            return;

        if (userModel.linkType == LiveConstants.TransportProtocol.TCP) {
            LPVideoView videoView = mediaViews.get(userId);
            if (publish.mediaType == LiveConstants.MediaKind.Video && videoView != null) {
                playVideoForUser(userId, videoView, true);
            } else {
                stopPlayer(userId);
            }
            return;
        }
        if (linkType == LiveConstants.TransportProtocol.UDP) {
            publish.retryCount++;
        }
        if (callback != null) {
            callback.onSubmit(userId, publish.linkType, publish.mediaType, publish.retryCount);
        }
        if (linkType == LiveConstants.TransportProtocol.TCP) {
            switchTcpPlay(userId, publish.mediaType == LiveConstants.MediaKind.Audio);
        } else if (linkType == LiveConstants.TransportProtocol.UDP) {
            switchUdp(userId, publish.mediaType == LiveConstants.MediaKind.Audio);
        }
    }

    /**
     * Replays only a user who already has a registered view.
     */
    @Override
    public void startPlayback(String userId, LiveConstants.Definition definition) {
        if (mediaViews.get(userId) == null) {
            return;
        }
        playVideo(userId, mediaViews.get(userId), definition);
    }

    /**
     * Builds the name with no video offset, as audio plays use.
     */
    public String getStreamName(String userId, int publishIndex) {
        return StreamUrls.buildStreamName(String.valueOf(publishInfo.roomId), String.valueOf(userId), publishIndex);
    }

    /**
     * Closes the user's stream and logs the ones still open; throws off the main thread.
     */
    @Override
    public void seekPlayer(String userId) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new CalledFromWrongThreadException("must be called from Android main thread");
        }
        closePlayInternal(userId);
        logPlayingStreams();
    }

    /**
     * An unknown stream id is only logged.
     */
    public void onAvPlaySuccess(int streamId) {
        try {
            notifyStreamChanged(findUserIdByStreamId(streamId));
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
        }
        LogReporter.getInstance().info("onAVPlaySuccess " + streamId);
    }

    /**
     * Unknown stream ids are dropped; otherwise the size goes to videoSizeSubject for
     * applyVideoSize.
     */
    public void onAvVideoSize(int streamId, int width, int height) {
        String userId;
        try {
            userId = findUserIdByStreamId(streamId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            userId = null;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        videoSizeSubject.onNext(new ScoreEntry(String.valueOf(userId), width, height));
    }

    @Override
    public ConcurrentHashMap<String, PublishSession> getVideoViews() {
        return playingStreams;
    }

    /**
     * Judged by a registered view, not by an open session; an empty id throws
     * NullPointerException.
     */
    @Override
    public boolean isPlaying(String userId) {
        if (TextUtils.isEmpty(userId)) {
            throw new NullPointerException("userId == null");
        }
        return mediaViews.get(userId) != null;
    }

    /**
     * With a view the first definition is replayed; without one the stream is closed and audio
     * started.
     */
    @Override
    public void switchQuality(String userId) {
        if (isPlaying(userId)) {
            playVideoStream(userId, mediaViews.get(userId));
        } else {
            seekPlayer(userId);
            stopPlayer(userId);
        }
    }

    /**
     * Starts audio for the user: directly for an empty name, otherwise by subscribe request. Does
     * nothing without a model and throws off the main thread.
     */
    @Override
    public void stopPlayer(String streamKey) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new CalledFromWrongThreadException("must be called from Android main thread");
        } else {
            if (userMediaModels.get(streamKey) == null)
                return;
            if (TextUtils.isEmpty(userMediaModels.get(streamKey).user.name)) {
                playAudioInternal(streamKey);
            } else {
                requestMediaSubscribe(streamKey, LiveConstants.MediaKind.Audio, null, false);
            }

            startLossRateMonitor();
        }
    }

    @Override
    public void prepareVideo(String streamKey) {

    }

    /**
     * Reports the session's audioOn flag, false when no session exists.
     */
    @Override
    public boolean isPaused(String userId) {
        String streamKey = userId;
        return playingStreams.get(streamKey) != null && playingStreams.get(streamKey).audioOn;
    }

    /**
     * Reports the session's videoOn flag, false when no session exists.
     */
    @Override
    public boolean hasPlayer(String userId) {
        String streamKey = userId;
        return playingStreams.get(streamKey) != null && playingStreams.get(streamKey).videoOn;
    }

    @Override
    public boolean isQualitySupported(int videoType) {
        return false;
    }

    @Override
    public void setSpeed(String userId, float volume) {

    }

    /**
     * ORIGINAL clears the suffix; any other quality selects "_640x480" when mcuVideoRatio is
     * "4x3", else "_640x360". It only affects URLs built afterwards.
     */
    @Override
    public void setPlayerListener(LiveConstants.VideoQuality videoQuality) {
        if (videoQuality == LiveConstants.VideoQuality.ORIGINAL) {
            resolutionSuffix = "";
        } else {
            String ratioValue = TextUtils.equals(context.getRoomConfigInfo().mcuVideoRatio, "4x3") ? "640x480" : "640x360";
            resolutionSuffix = "_" + ratioValue;
        }
    }

    /**
     * Unlike setLinkType, this replays every stream even when the link is already TCP, so a new
     * preferred CDN takes effect (unless consistency is 1).
     */
    public boolean setLinkTypeTcpWithCdn(String cdnName) {
        if (!linkTypeAllowed)
            return false;
        preferredCdn = cdnName;
        this.linkType = LiveConstants.TransportProtocol.TCP;
        LogReporter.getInstance().info("setLinkTypeTcpWithCdn preferredCdn " + preferredCdn);
        if (context.getRoomConfigInfo().liveLinkTypeConsistency != 1) {
            replayAll();
        }
        linkTypeSubject.onNext(linkType);
        return true;
    }

    /**
     * Replays only when the protocol changes and consistency is not 1, but emits the protocol on
     * every accepted call.
     */
    public boolean setLinkType(LiveConstants.TransportProtocol protocol) {
        if (!linkTypeAllowed)
            return false;
        if (linkType != protocol) {
            linkType = protocol;
            LogReporter.getInstance().info("setLinkType " + linkType);
            if (context.getRoomConfigInfo().liveLinkTypeConsistency != 1) {
                replayAll();
            }
        }
        linkTypeSubject.onNext(protocol);
        return true;
    }

    @Override
    public LiveConstants.TransportProtocol getTransportProtocol() {
        return linkType;
    }

    @Override
    public LiveConstants.Definition getPlayerConfig(String studentId) {
        return mediaSubscribeModels.get(studentId);
    }

    @Override
    public int getQualityIndex(String id) {
        return 0;
    }

    @Override
    public int getDuration(String id) {
        return 0;
    }

    @Override
    public void pausePlayer(String studentId) {

    }

    @Override
    public void setVolume(String studentId, int pan) {

    }

    @Override
    public void pause() {

    }

    @Override
    public int getCurrentQuality() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 1;
    }

    @Override
    public void resumePlayer(String studentId) {

    }

    @Override
    public void playVideo(String studentId, LPVideoView videoView, LiveConstants.Definition targetDefinition) {
        playVideoWithView(studentId, videoView, targetDefinition, false);
    }

    @Override
    public void playVideoStream(String studentId, LPVideoView videoView) {
        playVideoForUser(studentId, videoView, false);
    }

    @Override
    public void removePlayer(String studentId) {

    }

    @Override
    public void setAudioEnabled(String streamKey, boolean mute) {

    }

    @Override
    public void setMuted(String studentId, boolean isVideo) {

    }

    @Override
    public void onStreamEventHandled(CloudVideoModel cloudVideoModel) {

    }

    @Override
    public void setVideoCallback(String streamKey, RtcConstants.VideoStreamType streamType) {

    }

    public void reset() {

    }

    @Override
    public void setCallback(RtcEngine entity) {

    }

    @Override
    public Flowable<Boolean> observeEnabled() {
        return Flowable.empty();
    }

    @Override
    public void playRtmpVideo(String streamKey, LPVideoView videoView) {

    }

    /**
     * Turns the device speakerphone on or off.
     */
    @Override
    public void setAutoPlay(boolean on) {
        AudioManager audioManager = (AudioManager) context.getContext().getSystemService(context.getContext().AUDIO_SERVICE);
        if (audioManager != null)
            audioManager.setSpeakerphoneOn(on);
    }

    @Override
    public void onModelUpdated(MediaStreamModel mediaModel) {

    }

    @Override
    public void setMirror(boolean mute) {
        // Passes the flag to mediaEngine.setOutputMute.
        mediaEngine.setOutputMute(mute);
    }

    /**
     * Each call returns a new de-duplicated view of the same subject.
     */
    @Override
    public Observable<ScoreEntry> getVideoEvents() {
        return videoSizeSubject.distinctUntilChanged();
    }

    /**
     * Runs the base release first, then ends subscriptions and clears the maps.
     */
    @Override
    public void release() {
        super.release();
        releaseSubscriptions();
        if (listeners != null) {
            listeners.clear();
        }
        playingStreams.clear();
        mediaViews.clear();
        cacheModels.clear();
        mediaSubscribeModels.clear();


    }

    @Override
    public void setLandscape(boolean mute) {
        // Passes the flag to mediaEngine.setOutputMute.
        mediaEngine.setOutputMute(mute);
    }

    /**
     * Returns null for id -1, for a missing engine or for a stream the engine has no stats for;
     * otherwise the engine's stats as a map.
     */
    @Override
    public Map<Object, Object> getPlayerMap(int streamId) {
        if (streamId == -1) {
            return null;
        }
        LivePlayerController entity = mediaEngine;
        if (entity != null) {
            LinkStats stat = entity.getPlayInfo(streamId);
            if (stat == null) {
                return null;
            }
            return stat.toMap();
        }
        return null;
    }

    @Override
    public List<RoomConfig.CdnDomain> getPlaylist() {
        return new ArrayList<>();
    }

    @Override
    public PublishSubject<DebugState> observeEvents() {
        // Returns the subject itself, so callers push DebugState values that onDebugMessage
        // handles on the main thread.
        return debugPublishSubject;
    }

    @Override
    public Flowable<LiveConstants.TransportProtocol> observeVideoStatus() {
        return linkTypeSubject.toFlowable(BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<LiveConstants.TransportProtocol> observeVideoInfo() {
        return cdnLinkSubject.toFlowable(BackpressureStrategy.DROP);
    }

    @Override
    public boolean hasVideo(String streamKey) {
        // Reports the session's audioOn flag, like isPaused.
        return playingStreams.get(streamKey) != null && playingStreams.get(streamKey).audioOn;
    }

    /**
     * Allows the switch for this one call, so a server-directed link type is applied even when the
     * room locks it, then recomputes the flag.
     */
    public void onLinkSwitch(LinkSwitchMessage message) {
        if (context == null) {
            return;
        }
        linkTypeAllowed = true;
        setLinkType(message.linkType);
        updateWaterMarkFlag();
    }

    /**
     * Needs at least two servers; advances the index cyclically (index 2 of 3 becomes 0) and
     * replays, so streams built through buildPlayUrl use the next server.
     */
    public boolean switchUdpDownLink() {
        if (publishInfo.uplinkServers != null && publishInfo.uplinkServers.size() > 1) {
            currentIndex = ++currentIndex % publishInfo.uplinkServers.size();
            replayAll();
            return true;
        }
        return false;
    }

    @Override
    public void setFullscreen(boolean isUseIjk) {
        useIjk = isUseIjk;
    }

    public void onAvConnectFailed(int liveId, AvEventSink callback) {
        String streamKey;
        try {
            streamKey = findStreamKeyById(liveId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            return;
        }
        if (callback != null) {
            callback.onError(streamKey);
        }
        LogReporter.getInstance().warn("onAVConnectFailed " + liveId);
    }

    /**
     * Only Students and Assistants currently on TCP are moved to UDP.
     */
    public void switchToUdpIfNeeded() {
        if (getTransportProtocol() == LiveConstants.TransportProtocol.TCP && (context.getCurrentUser().getType() == LiveConstants.UserRole.Student || context.getCurrentUser().getType() == LiveConstants.UserRole.Assistant)) {
            setLinkType(LiveConstants.TransportProtocol.UDP);
        }
    }

    /**
     * Reports the stream's key through callback.onTitle; unknown ids are ignored.
     */
    public void onAvPlayFailed(int liveId, AvEventSink callback) {
        String streamKey;
        try {
            streamKey = findStreamKeyById(liveId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            return;
        }
        if (callback != null) {
            callback.onTitle(streamKey);
        }
        LogReporter.getInstance().warn("onAVPlayFailed " + liveId);
    }

    /**
     * Marks the user so their next UDP play uses the reply server instead of the debug override;
     * unknown ids are ignored.
     */
    public void onAvPlayDisconnect(int liveId, AvEventSink callback) {
        String streamKey;
        try {
            streamKey = findStreamKeyById(liveId);
            disconnectedUsers.put(streamKey, streamKey);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            return;
        }
        if (callback != null) {
            callback.onRemove(streamKey);
        }
        LogReporter.getInstance().warn("onAVPlayDisconnect " + liveId);
    }

    /**
     * 将各用户的UDP流切换到指定的IP和端口上
     *
     * @param ip   ip地址
     * @param port 端口
     */
    public void switchUDPIpAndPort(String ip, int port) {
        // TCP publishers are skipped; a publisher with videoOn and a registered view moves as
        // video at offset 0, all others as audio. The view is read before closePlayInternal
        // removes it.
        for (String streamKey : ((AbstractMap<String, MediaStreamModel>) userMediaModels).keySet()) {
            MediaStreamModel model = userMediaModels.get(streamKey);
            if (model == null || model.linkType == LiveConstants.TransportProtocol.TCP) {
                LivePlayerLog.debug("******LPPlayerImpl", "switchUDPIpAndPort : null or tcp");
                continue;
            }
            // Cleared before closing, as the UDP replay that follows starts through mediaEngine.
            RoomJoiner.playbackMode = false;
            boolean isStartedVideo = model.videoOn;
            LPVideoView videoView = mediaViews.get(streamKey);
            closePlayInternal(streamKey);

            if (isStartedVideo && videoView != null) {
                switchUdpVideo(streamKey, videoView, 0, ip, port);
            } else {
                switchUdpAudio(streamKey, ip, port);
            }
        }

    }

    /**
     * Whether the stream's audio is on; kept for the deprecated VideoPresenter call.
     */
    @Override
    @Deprecated
    public boolean isAudioEnabled(String userId) {
        return hasVideo(userId);
    }

    /**
     * A protocol can be chosen while the link type is not locked by the partner config.
     */
    @Override
    @Deprecated
    public boolean isProtocolSupported(LiveConstants.TransportProtocol protocol) {
        return linkTypeAllowed;
    }

    @Override
    @Deprecated
    public boolean isPlaybackEnabled() {
        // True while any session is open.
        return !playingStreams.isEmpty();
    }

    /**
     * Plays every stream again on the current link, after pause() or a network change.
     */
    @Override
    public void resume() {
        replayAll();
    }
}

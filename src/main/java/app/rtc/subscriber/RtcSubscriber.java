/*
 * Receives one remote media stream over a peer connection. It builds the connection, creates a
 * local offer, hands SDP and ICE candidates to a SubscriberListener for signaling, and applies the
 * remote answer and candidates that come back. Most work is posted to the signaling client's
 * executor, so the listener, the candidate queues and the remote-description flag are touched from
 * those tasks. Remote candidates wait in pendingCandidates until SdpHandler sees the remote
 * description applied. When a stream arrives, ConnectionObserver wraps it in a RemoteStream,
 * notifies the listener and starts a StatsCollector whose reports and freeze events go back to the
 * listener.
 */
package app.rtc.subscriber;

import android.os.Handler;
import android.os.Looper;

import rtc.stats.ErrorCode;
import rtc.stats.SdkConstants;
import rtc.stats.SessionTokens;
import rtc.stats.StatsCollector;
import rtc.stream.QualityListener;
import rtc.stream.RemoteStream;
import rtc.stream.StreamProperties;

import app.rtc.LogUtil;
import app.rtc.RtcUtil;

import com.baijiayun.DataChannel;
import com.baijiayun.IceCandidate;
import com.baijiayun.MediaConstraints;
import com.baijiayun.MediaStream;
import com.baijiayun.MediaStreamTrack;
import com.baijiayun.PeerConnection;
import com.baijiayun.RtpReceiver;
import com.baijiayun.RtpTransceiver;
import com.baijiayun.SdpObserver;
import com.baijiayun.SessionDescription;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.stats.DynamicStats;
import rtc.media.ObserverDefaults;
import rtc.media.VideoFileWriter;

public class RtcSubscriber extends RtcPeer {
    private static final String TAG = "bjyrtc-BJYRtcSubscriber";
    private static final int BUFFER_SIZE = 0x4000;
    private final SdpHandler sdpHandler = new SdpHandler();
    private final PeerConnection.Observer connectionObserver = new ConnectionObserver();
    private SubscriberListener listener;
    private RemoteStream remoteMedia;
    /**
     * Local candidates gathered while the signaling state is DISCONNECTED are collected here;
     * resetState clears them.
     */
    private LinkedList<IceCandidate> disconnectedCandidates = new LinkedList<>();
    /**
     * Remote candidates that arrive before remoteDescriptionSet is true; SdpHandler.c passes them
     * to the connection in arrival order and then empties the list.
     */
    private LinkedList<IceCandidate> pendingCandidates = new LinkedList<>();
    private StreamProperties streamInfo;
    private BufferedInputStream inputStream;
    /**
     * Set to true by SdpHandler.c on a set success that is not logged as local; resetState sets it
     * back to false.
     */
    private boolean remoteDescriptionSet = false;
    private String remoteId;
    private double lastValue = 0f;
    private File savedFile;
    /**
     * While this is false, no VideoFileWriter is created and no video is written to a .yuv file.
     */
    private boolean saveVideo = false;
    private final String savePrefix = "/sdcard/bjy_saved_";
    private String savePath;
    private VideoFileWriter videoWriter;
    /**
     * Frame size given to VideoFileWriter when saving is on.
     */
    private int videoWidth = 1280;
    private int videoHeight = 720;
    /**
     * Counts consecutive stats reports whose videoFrameRateOutput is zero. Any nonzero report sets
     * it back to 0, and so does reaching 15: for example, the 15th zero report in a row leaves it
     * at 0.
     */
    private int reconnectCount = 0;
    private String streamId;
    private Availability callback;
    /**
     * Gets the reports of the StatsCollector started in ConnectionObserver.g. It casts every
     * report to SubscriberStats, and it forwards reports only while a listener is attached and the
     * peer is not closed.
     */
    private StatsCollector.ReportListener statsListener = new StatsCollector.ReportListener() {
        @Override
        public void onReport(StatsCollector.StatsReport statsReport) {
            StatsCollector.SubscriberStats stats = (StatsCollector.SubscriberStats) statsReport;
            LogUtil.debug("SubscriberStats", streamId + ", " + stats.toString());

            if (listener != null && !isClosed()) {
                if (stats.videoFrameRateOutput == 0) {
                    reconnectCount++;
                    if (reconnectCount >= 15) {
                        reconnectCount = 0;
                    }
                } else {
                    reconnectCount = 0;
                }
                listener.onStats(statsReport);
            }
        }
    };

    /**
     * Installed on the StatsCollector only when ready is true. It forwards dynamic stats as
     * LOG_TYPE_DYNAMIC logs with the local and remote unum from streamInfo, and it skips the log
     * if signalingClient or streamInfo is null.
     */
    private StatsCollector.StatsListener dynamicListener = new StatsCollector.StatsListener() {
        @Override
        public void onStats(ArrayList<DynamicStats> dynamicStats) {
            if (signalingClient != null && streamInfo != null) {
                signalingClient.reportLog(SessionTokens.LogType.LOG_TYPE_DYNAMIC, dynamicStats, streamInfo.getLocalUnum(), streamInfo.getRemoteUnum());
            }
        }
    };

    /**
     * Takes the stream id from the configuration and then queues connection creation. The
     * connection may not exist yet when the constructor returns, because createPeerConnection only
     * posts a task.
     */
    public RtcSubscriber(PeerConfig configuration) {
        super(configuration);
        streamId = configuration.id;
        createPeerConnection();
    }

    /**
     * The listener is set inside an executor task rather than directly, so the assignment is
     * queued along with the other tasks that read it. SdpHandler.d requeues itself until the
     * listener is set.
     */
    public void attachListener(final SubscriberListener observer) {
        signalingClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                listener = observer;
            }
        });
    }

    /**
     * Parsing and adding run on the executor, alongside the flush of pendingCandidates in
     * SdpHandler.c, so the check of remoteDescriptionSet and the queue are not touched directly
     * from the caller's thread.
     */
    public void receiveCandidate(final JSONObject data) {
        signalingClient.getExecutor().execute(() -> addRemoteCandidate(data));
    }

    /**
     * Passes the info to logSession.forwardCandidate. A null logSession makes this a no-op; in
     * this class, logSession is assigned only after a remote stream arrives.
     */
    public void updateStreamInfo(StreamProperties info) {
        if (logSession != null) {
            logSession.forwardCandidate(info);
        }
    }

    /**
     * Pauses logSession through setPaused; this method does not change the RemoteStream's audio.
     */
    public void setAudioMuted(boolean mute) {
        if (logSession != null) {
            logSession.setPaused(mute);
        }
    }

    /**
     * The stream is detached and the state is set to CLOSE before the listener and remoteMedia are
     * cleared, so queued tasks that check these for null stop early. The queue reset runs later on
     * the executor, while dispose and closing the video writer run on the calling thread. Any
     * exception from those two steps is logged and not thrown.
     */
    public void close() {
        if (remoteMedia != null) {
            remoteMedia.setPeerConnection(null);
        }
        setState(PeerState.CLOSE);
        listener = null;
        statsListener = null;
        remoteMedia = null;
        signalingClient.getExecutor().execute(() -> resetState());
        try {
            super.dispose("Subsciber[" + streamId + "]");
            if (videoWriter != null) {
                videoWriter.close();
                videoWriter = null;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "#### Fatal error ocurred when close subscriber: " + streamId);
            e.printStackTrace();
        }
        LogUtil.info(TAG, "---=== Subsciber[" + streamId + "] closeInternal done.");
    }

    public RemoteStream getRemoteMedia() {
        return remoteMedia;
    }

    public StreamProperties getStreamInfo() {
        return streamInfo;
    }

    /**
     * Asks the listener to resubscribe, passing the reason first, null second and false for
     * broadcast; without a listener nothing happens.
     */
    public void resubscribe(String reason) {
        LogUtil.info(TAG, "ReSubscribe +[" + reason + "]");
        if (listener != null) {
            listener.resubscribe(reason, null, false);
        }
    }

    public void onRemoteAnswer(JSONObject data) {
        setRemoteAnswer(data);
    }

    /**
     * Wraps msg as a JSON object with type "message" and content msg, and encodes it as UTF-8. The
     * result is passed to dataChannel.i only when dataChannel.j() equals OPEN; otherwise the
     * message is dropped without any notice.
     */
    public void sendMessage(String msg) {
        signalingClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject message = new JSONObject();
                try {
                    message.put("type", "message");
                    message.put("content", msg);
                    if (dataChannel != null && dataChannel.j() == DataChannel.State.OPEN) {
                        ByteBuffer data = ByteBuffer.wrap(message.toString().getBytes(Charset.forName("UTF-8")));
                        DataChannel.a_2 buffer = new DataChannel.a_2(data, false);
                        dataChannel.i(buffer);
                    }
                } catch (JSONException e) {
                    notifyError(ErrorCode.E50000);
                }
            }
        });
    }

    public void setStreamInfo(StreamProperties streamInfo) {
        this.streamInfo = streamInfo;
    }

    /**
     * Builds the RTCConfiguration from config.iceServers and four fixed settings, then creates the
     * connection through the factory with connectionObserver. It renews the session id and calls
     * connection.n with sdpHandler and the constraints; the log names this step as creating the
     * offer. If the factory is null, the state stays INIT and no connection is made.
     */
    private void createPeerConnection() {
        signalingClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(config.iceServers);
                rtcConfig.f = PeerConnection.k_2.DISABLED;
                rtcConfig.c = PeerConnection.c_2.BALANCED;
                rtcConfig.e = PeerConnection.i_2.REQUIRE;
                rtcConfig.l = PeerConnection.KeyType.RSA;

                setState(PeerState.INIT);
                if (signalingClient.getPeerConnectionFactory() != null) {
                    connection = signalingClient.getPeerConnectionFactory().j(rtcConfig, connectionObserver);
                    renewSessionId();
                    LogUtil.info(TAG, "Update Subscriber[" + streamId + "] PeerConnection id:" + getSessionId());
                    MediaConstraints constraints = new MediaConstraints();
                    constraints.a.add(new MediaConstraints.a_2("OfferToReceiveAudio", Boolean.toString(config.videoEnabled)));
                    constraints.a.add(new MediaConstraints.a_2("OfferToReceiveVideo", Boolean.toString(config.dataEnabled)));
                    constraints.b.add(new MediaConstraints.a_2("DtlsSrtpKeyAgreement", "true"));
                    LogUtil.info(TAG, "create offer. offer_audio:" + Boolean.toString(config.videoEnabled) + ", offer_video:" + Boolean.toString(config.dataEnabled));
                    connection.n(sdpHandler, constraints);

                    setState(PeerState.CREATED);
                }
            }
        });
    }

    /**
     * Reads sdpMid, sdpMLineIndex and candidate from the JSON. A missing or mistyped field throws
     * JSONException, and the candidate is then dropped with only a log line. The success line is
     * also logged when the candidate is only queued.
     */
    private void addRemoteCandidate(JSONObject data) {
        try {
            String candidateId = data.getString("sdpMid");
            int candidateIndex = data.getInt("sdpMLineIndex");
            String sdp = data.getString("candidate");
            IceCandidate candidate = new IceCandidate(candidateId, candidateIndex, sdp);
            // Candidates arriving before the remote description is set are queued.
            if (remoteDescriptionSet) {
                connection.a(candidate);
            } else {
                pendingCandidates.add(candidate);
            }
            LogUtil.info("Subscriber", "successfully added remote ICE Candidate ");
        } catch (JSONException e) {
            LogUtil.error("Subscriber JSON Error ", e.getMessage());
        }
    }

    /**
     * Builds an ANSWER description from the "sdp" field and passes it to connection.K together
     * with sdpHandler, so the outcome comes back through SdpHandler's callbacks. Nothing happens
     * if no connection was created.
     */
    private void setRemoteAnswer(final JSONObject answer) {
        signalingClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SessionDescription sdp = new SessionDescription(SessionDescription.a_2.ANSWER, answer.getString("sdp"));
                    if (connection != null) {
                        connection.K(sdpHandler, sdp);
                    }
                } catch (JSONException e) {
                    notifyError(ErrorCode.E50000);
                }
            }
        });
    }

    /**
     * Only codes 50003 and 50004 reach listener.reportError, tagged with streamId. Every other
     * code is dropped here, and so is any call made while no listener is attached.
     */
    private void notifyError(ErrorCode error) {
        if (listener != null) {
            if (error.getCode() == 50003 || error.getCode() == 50004) {
                listener.reportError(error, streamId);
            }
        }
    }

    /**
     * Returns both candidate queues, the remote-description flag and the zero-frame counter to
     * their starting values.
     */
    private void resetState() {
        disconnectedCandidates.clear();
        pendingCandidates.clear();
        remoteDescriptionSet = false;
        reconnectCount = 0;
    }

    /**
     * Builds the signaling message for one local candidate. It holds "to" as remoteId, channelId
     * as sessionId, and the candidate's fields a, c and b under sdpMid, candidate and
     * sdpMLineIndex. It also sets type "offer" and "subscribe" as streamId. Nothing is sent
     * without a listener.
     */
    private void sendIceCandidate(IceCandidate candidate) {
        if (listener == null) {
            return;
        }

        JSONObject json = new JSONObject();
        JSONObject info = new JSONObject();

        try {
            json.put("to", remoteId);
            json.put("channelId", sessionId);
            info.put("sdpMid", candidate.a);
            info.put("candidate", candidate.c);
            info.put("sdpMLineIndex", candidate.b);
            json.put("candidate", info);
            json.put("type", "offer");
            json.put("subscribe", streamId);
            LogUtil.verbose(TAG, json.toString());
            listener.sendCandidate(json);
        } catch (JSONException e) {
            notifyError(ErrorCode.E50000);
        }
    }

    /**
     * Observer passed with every description call in this class. Its success callbacks move onto
     * the executor and return early once the peer is closed.
     */
    public class SdpHandler implements SdpObserver {
        private SdpHandler() {}

        /**
         * When connection.v() is null, the success is logged as local and nothing else happens.
         * Otherwise the remote description counts as applied: pendingCandidates is flushed and
         * cleared, so later remote candidates go straight to the connection in addRemoteCandidate.
         */
        @Override
        public void c() {

            signalingClient.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (isClosed()) {
                        return;
                    }
                    if (connection != null && connection.v() == null) {
                        LogUtil.verbose(TAG, "receiver local onSetSuccess ");
                    } else {
                        LogUtil.verbose(TAG, "receiver remote onSetSuccess ");
                        remoteDescriptionSet = true;
                        for (IceCandidate candidate : pendingCandidates) {
                            connection.a(candidate);
                        }
                        pendingCandidates.clear();
                    }
                }
            });
        }

        /**
         * Only logs the create failure; the listener is not told and the state is left as it is.
         */
        @Override
        public void a(String error) {
            LogUtil.error(TAG, "##### Subscriber[" + streamId + "," + eventListener + "] sdp create failed: " + error);
        }

        /**
         * Only logs the set failure. remoteDescriptionSet stays false, so remote candidates keep
         * queuing.
         */
        @Override
        public void b(String error) {
            LogUtil.error(TAG, "##### Subscriber[" + streamId + "," + eventListener + "] sdp set failed: " + error);
        }

        /**
         * Rewrites the created description with RtcUtil.preferCodec, using the signaling client's
         * default codec. SDP without an "m=" line is rejected with E20007. Otherwise the
         * description is applied as an OFFER via connection.J and then sent to the listener with
         * the stream flags, config.extra and config.audioEnabled.
         */
        @Override
        public void d(final SessionDescription sessionDescription) {
            signalingClient.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (isClosed()) {
                        return;
                    }
                    if (listener == null) {
                        // The offer came before attachListener's task was queued: it waits behind it.
                        signalingClient.getExecutor().execute(this);
                        return;
                    }
                    // Acts only while connection.v() is null, the same condition SdpHandler.c logs
                    // as local; a description arriving after that is ignored.
                    if (connection != null && sdpHandler != null && connection.v() == null) {
                        LogUtil.debug(TAG, "Subscriber local origSdp: " + sessionDescription.b);
                        SessionDescription offer;
                        String sdp = sessionDescription.b;
                        sdp = RtcUtil.preferCodec(sdp, signalingClient.getDefaultCodec().toString(), false, "Subscriber_" + streamId + "_SubscriberSDPHandler");

                        if (!sdp.contains("m=")) {
                            LogUtil.error(TAG, "Subscribe(" + streamId + ") local sdp doesn't contain m= line, wrong local sdp format");
                            notifyError(ErrorCode.E20007);
                            return;
                        }

                        offer = new SessionDescription(SessionDescription.a_2.OFFER, sdp);
                        connection.J(sdpHandler, offer);

                        if (listener != null) {
                            try {
                                JSONObject config = new JSONObject();
                                JSONObject session = new JSONObject();
                                // Before a stream arrives, remoteMedia is null and "stream" is
                                // sent as false instead of an id.
                                if (remoteMedia != null) {
                                    config.put("stream", remoteMedia.getStreamId());
                                    config.put("video", remoteMedia.getVideoTrack() != null);
                                    config.put("audio", remoteMedia.getAudioTrack() != null);
                                } else {
                                    config.put("stream", false);
                                }
                                // RtcSubscriber.this.config is needed because the local JSONObject
                                // named config hides the peer's configuration here.
                                config.put("attr", RtcSubscriber.this.config.extra);
                                config.put("data", RtcSubscriber.this.config.audioEnabled);

                                JSONObject description = new JSONObject();
                                // The type is the enum name in lower case, for example OFFER
                                // becomes "offer".
                                description.put("type", offer.a.toString().toLowerCase());
                                description.put("sdp", offer.b);
                                session.put("to", remoteId);
                                session.put("sdp", description);
                                session.put("channelId", sessionId);
                                session.put("config", config);
                                listener.sendSdp(session);

                            } catch (JSONException e) {
                                notifyError(ErrorCode.E50000);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Peer connection callbacks. Several are empty or delegate to ObserverDefaults, while the
     * candidate, stream, connection-state and ICE-state callbacks post work to the executor.
     */
    public class ConnectionObserver implements PeerConnection.Observer {
        private ConnectionObserver() {}

        @Override
        public void j() {

        }

        @Override
        public void k(IceCandidate[] iceCandidates) {

        }

        @Override
        public void m(boolean b) {

        }

        @Override
        public void c(PeerConnection.SignalingState signalingState) {
        }

        @Override
        public void d(PeerConnection.IceConnectionState iceConnectionState) {
            ObserverDefaults.onIceConnectionChange(this, iceConnectionState);
        }

        @Override
        public void n(PeerConnection.IceGatheringState iceGatheringState) {

        }

        /**
         * A local candidate is sent only while connectionState is CONNECTED, and each one sent
         * sets the host, srflx or relay flag found in its text. While DISCONNECTED, candidates are
         * kept in disconnectedCandidates; in any other state they are neither sent nor kept.
         */
        @Override
        public void b(final IceCandidate candidate) {
            signalingClient.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (connectionState == SdkConstants.SignalState.DISCONNECTED) {
                        disconnectedCandidates.add(candidate);
                    }
                    if (connectionState == SdkConstants.SignalState.CONNECTED) {
                        RtcSubscriber.this.sendIceCandidate(candidate);
                        if (candidate.c.contains("typ host")) {
                            candidateFlags.host = true;
                        }
                        if (candidate.c.contains("typ srflx")) {
                            candidateFlags.serverReflexive = true;
                        }
                        if (candidate.c.contains("typ relay")) {
                            candidateFlags.relay = true;
                        }
                        LogUtil.info("receiver candidate", candidateFlags.toString());
                    }
                }
            });
        }

        /**
         * Runs directly in the callback. It wraps the stream, attaches this subscriber and, when
         * saving, replaces any existing writer with a new one; an IOException there becomes a
         * RuntimeException thrown from the callback. Listener notification, muting and the start
         * of stats follow on the executor.
         */
        @Override
        public void g(final MediaStream stream) {
            LogUtil.info(TAG, "subscriber[" + streamId + "] onAddStream: " + stream.h() +
                    ",v:" + stream.b.size() +
                    ",a:" + stream.a.size());

            // Each call replaces remoteMedia, so later tasks and stats use the newest stream.
            remoteMedia = new RemoteStream(signalingClient, stream);
            remoteMedia.setLabel(streamId);
            remoteMedia.setSessionType(eventListener);
            remoteMedia.setPeerConnection(RtcSubscriber.this);
            if (saveVideo) {
                try {
                    savePath = savePrefix + streamId + ".yuv";
                    if (videoWriter != null) {
                        videoWriter.close();
                        videoWriter = null;
                    }
                    videoWriter = new VideoFileWriter(savePath, videoWidth, videoHeight, signalingClient.getEglBaseContext());
                } catch (IOException e) {
                    throw new RuntimeException("Failed to open video file for output:" + savePath, e);
                }
            }
            signalingClient.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            // A track counts only if it is present and its j() equals LIVE. If
                            // neither track counts, the stream is not announced, but stats still
                            // start below.
                            boolean hasVideo = remoteMedia.getVideoTrack() != null && remoteMedia.getVideoTrack().j() == MediaStreamTrack.State.LIVE;
                            boolean hasAudio = remoteMedia.getAudioTrack() != null && remoteMedia.getAudioTrack().j() == MediaStreamTrack.State.LIVE;
                            // Notify only when at least one track is live.
                            if (hasVideo || hasAudio) {
                                listener.onRemoteStreamAdded(streamId, remoteMedia);
                                listener.onRemoteStreamReady(streamId, remoteMedia);
                            }

                            if (saveVideo && remoteMedia.getVideoTrack() != null) {
                                LogUtil.verbose(TAG, "------ add video file renderer to remote stream, save to:" + savePath);
                                remoteMedia.getVideoTrack().k(videoWriter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When the client reports audio muted, the remote audio is disabled 50 ms
                    // later on the main thread. The null check covers a close in between.
                    if (signalingClient.isAudioMuted()) {
                        LogUtil.verbose(TAG, "### Phone call in state, or mute all audio state, mute remote stream audio automatically.");
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (remoteMedia != null) {
                                    remoteMedia.setAudioEnabled(false);
                                }
                            }
                        };
                        mainHandler.postDelayed(myRunnable, 50);
                    }

                    // Stats setup is queued as a further executor task, and it runs only if
                    // remoteMedia is still set when this check is reached.
                    if (remoteMedia != null) {
                        signalingClient.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                logSession = new StatsCollector(connection, Role.Subscriber, remoteMedia, statsListener,
                                        config.forceRelay, mediaObserver, signalingClient.getExecutor(), signalingClient.getContext(), handler);
                                // dynamicListener is installed only when ready is true at this
                                // moment.
                                if (ready) {
                                    logSession.setListener(dynamicListener);
                                }
                                logSession.forwardEvent(streamInfo);
                                logSession.start();
                                // Among the quality events, only two are acted on: a remote video
                                // freeze asks the listener to resubscribe, and a layer switch is
                                // reported through onFailure.
                                logSession.forwardDescription(new QualityListener() {
                                    @Override
                                    public void onFreezeState(boolean isFreeze, boolean broadcast) {
                                    }

                                    @Override
                                    public void onLocalVideoFreeze(String reason, String describe) {
                                    }

                                    @Override
                                    public void onRemoteVideoFreeze(String reason, String describe, boolean remote) {
                                        if (listener != null) {
                                            listener.resubscribe(reason, describe, remote);
                                        }
                                    }

                                    @Override
                                    public void onLayerSwitch(int code, String info) {
                                        if (listener != null) {
                                            listener.onFailure(code, info);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void h(MediaStream mediaStream) {
            LogUtil.verbose(TAG, "onRemoveStream");
        }

        @Override
        public void l(DataChannel dataChannel) {

        }

        @Override
        public void e(RtpTransceiver rtpTransceiver) {
            ObserverDefaults.onTrack(this, rtpTransceiver);
        }

        /**
         * CONNECTED updates the state at once in the callback. FAILED is handled on the executor,
         * which sets FAILED and raises E50004 if a listener is still attached. Once the peer is
         * closed, FAILED is not handled at all.
         */
        @Override
        public void f(PeerConnection.PeerConnectionState state) {
            LogUtil.info(TAG, "Subscriber[" + streamId + "," + eventListener + "] onConnectionChange: " + state);
            if (state == PeerConnection.PeerConnectionState.CONNECTED) {
                setState(PeerState.CONNECTED);
            }
            if (signalingClient != null && !isClosed()) {
                signalingClient.getExecutor().execute(() -> {
                    if (state == PeerConnection.PeerConnectionState.FAILED) {
                        setState(PeerState.FAILED);
                        if (listener != null) {
                            LogUtil.debug(TAG, "#### PeerConnection failed! Observer errors!");
                            notifyError(ErrorCode.E50004);
                        }
                    }
                });
            }
        }

        /**
         * CLOSED and DISCONNECTED report onDisconnected, FAILED raises E50003 through notifyError,
         * and other states only log. Nothing is reported once the listener is cleared.
         */
        @Override
        public void i(PeerConnection.IceConnectionState iceConnectionState) {
            LogUtil.info(TAG, "Subscriber[" + streamId + "," + eventListener + "] onIceConnectionChange: " + iceConnectionState);
            if (signalingClient == null) {
                return;
            }
            signalingClient.getExecutor().execute(() -> {
                if (listener == null) {
                    return;
                }
                if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED
                        || iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    listener.onDisconnected(streamId);
                } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                    notifyError(ErrorCode.E50003);
                }
            });
        }

        /**
         * Only logs the receiver's id and its track's details.
         */
        @Override
        public void a(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            LogUtil.info(TAG, "onAddTrack, id: " + rtpReceiver.e() + ", state: " + rtpReceiver.h().j() + ", kind: " + rtpReceiver.h().h() + ", enabled: " + rtpReceiver.h().d());
        }

    }
}

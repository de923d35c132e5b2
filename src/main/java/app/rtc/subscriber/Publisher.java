/*
 * Publishes the local audio and video stream over a peer connection and runs the signaling around
 * it. publish posts startPublish to the signaling executor; that creates the connection, adds the
 * local tracks (plus a simulcast transceiver when enabled), and hands an SdpHandler to the
 * connection, whose callbacks edit and apply the local offer and pass it out through
 * SignalingListener.onOfferCreated. onConnected marks the peer connected, flushes locally gathered
 * ICE candidates and applies the remote answer; remote candidates wait in a queue until SdpHandler
 * reports the remote description as set. Most state is touched from tasks on the signaling
 * executor, and close or unpublish tear it down through resetState and RtcPeer.dispose.
 */
package app.rtc.subscriber;

import rtc.stream.QualityListener;

import com.baijiayun.AudioTrack;
import com.baijiayun.DataChannel;
import com.baijiayun.IceCandidate;
import com.baijiayun.MediaConstraints;
import com.baijiayun.MediaStream;
import com.baijiayun.MediaStreamTrack;
import com.baijiayun.PeerConnection;
import com.baijiayun.PeerConnectionFactory;
import com.baijiayun.RtpParameters;
import com.baijiayun.RtpReceiver;
import com.baijiayun.RtpSender;
import com.baijiayun.RtpTransceiver;
import com.baijiayun.SdpObserver;
import com.baijiayun.SessionDescription;
import com.baijiayun.VideoTrack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.stats.DynamicStats;

import live.player2.Callback;
import live.player2.DefaultProfiles;
import live.player2.LivePlayer;
import live.player2.VideoConfigs;
import live.player2.VideoStreamConfig;

import rtc.stats.ErrorCode;
import rtc.stats.SdkConstants;
import rtc.stats.SessionTokens;
import rtc.stats.StatsCollector;
import rtc.stream.AbstractStream;
import rtc.stream.LocalStream;
import rtc.stream.StreamProperties;

import app.rtc.LogUtil;
import app.rtc.RtcUtil;

public class Publisher extends RtcPeer {

    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "bjyrtc-BJYRTCPublisher";


    /**
     * Created fresh in each startPublish and nulled by resetState; setRemoteAnswer and
     * SdpHandler.d skip applying a description while it is null.
     */
    private SdpHandler sdpObserver;
    private PeerConnection.Observer peerObserver;

    /**
     * Receives offers, candidates, errors and stats; close nulls it, which makes reportError,
     * sendIceCandidate and setRemoteAnswer do nothing afterwards.
     */
    private SignalingListener signalingListener;
    /**
     * Supplies the local unum used by logListener and is forwarded to the stats session in
     * startStats; set only through setStreamListener.
     */
    private StreamProperties listener;
    private Availability sendStatus;

    /**
     * Local ICE candidates gathered while connectionState is DISCONNECTED; onPublishResponse sends
     * and clears them once the publish is answered.
     */
    private LinkedList<IceCandidate> pendingCandidates = new LinkedList<>();
    /**
     * Remote candidates that arrive before the remote description is set; SdpHandler.c adds them
     * to the connection and clears the list.
     */
    private LinkedList<IceCandidate> remoteCandidateQueue = new LinkedList<>();
    /**
     * Becomes true only in SdpHandler.c's remote-description branch and returns to false in
     * resetState, so it decides whether applyRemoteCandidate adds a candidate now or queues it.
     */
    private boolean remoteDescriptionSet = false;

    /**
     * Video sender found or created in createPeerConnection; applyEncodingParameters does nothing
     * while it is null.
     */
    private RtpSender videoSender = null;
    private RtpSender audioSender = null;

    /**
     * Starts at INIT, becomes PUBLISHING in startPublish, PUBLISHED in onConnected, and falls back
     * to INIT on ICE or connection failure and on close; connectTimeoutTask reads it.
     */
    private PublishState publishState = PublishState.INIT;


    private BufferedInputStream fileStream;
    private File file;
    private double fileSize = 0;

    /**
     * 16384 bytes: the largest piece sendFile puts into one data channel buffer.
     */
    private final static int CHUNK_SIZE = 1024 * 16;
    /**
     * Rid of the full-size simulcast encoding, added with a factor of 1.0.
     */
    private static final String mainRid = "r1";
    /**
     * Rid of the reduced encoding; applyEncodingParameters matches this value to give that
     * encoding its own bitrate and frame rate.
     */
    private static final String smallRid = "r0";

    /**
     * Consecutive stats reports with a sent video frame rate of zero; any nonzero rate resets it,
     * and it wraps back to 0 on reaching 15.
     */
    private int stallCount = 0;

    private String remoteId;
    private boolean useUnifiedPlan = true;
    /**
     * Factor given to the smallRid encoding in addTransceiver; stays 2.0 unless
     * configureDualStream computes a new value first.
     */
    private Double scaleDownFactor = 2.0;

    public Publisher(PeerConfig config, AbstractStream stream) {
        super(config);
        // Unified Plan is used only when the signaling client reports isReportEnabled as true;
        // otherwise the Plan B branches below apply.
        useUnifiedPlan = this.signalingClient.isReportEnabled();
    }

    /**
     * Runs from createPeerConnection right after the connection is made, before any local track is
     * added.
     */
    private void addTransceiver() {
        // Must run before the check below, because it can turn simulcast off on the signaling
        // client and it sets scaleDownFactor used for the small encoding.
        configureDualStream();

        if (!useUnifiedPlan || !signalingClient.isSimulcastEnabled()) {
            return;
        }

        // Two encodings: mainRid at factor 1.0 and smallRid at scaleDownFactor, e.g. 2.0 when
        // configureDualStream made no change.
        List<RtpParameters.b_2> rids = new ArrayList<>();
        rids.add(new RtpParameters.b_2(mainRid, true, 1.0));
        rids.add(new RtpParameters.b_2(smallRid, true, scaleDownFactor));

        RtpTransceiver.RtpTransceiverInit init = new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_RECV, Collections.emptyList(), rids);
        RtpTransceiver transceiver = this.connection.f(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, init);
        LogUtil.info(TAG, "Add publisher transceiver: " + transceiver.f());
    }

    /**
     * Returns false without building anything when the signaling client or its factory is missing,
     * and also when local media exists but its MediaStream is null; on success the peer state
     * becomes CREATED.
     */
    private boolean createPeerConnection() {
        if (signalingClient == null) {
            return false;
        }

        PeerConnectionFactory factory = signalingClient.getPeerConnectionFactory();
        if (factory == null) {
            return false;
        }

        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(config.iceServers);
        rtcConfiguration.f = PeerConnection.k_2.DISABLED;
        rtcConfiguration.c = PeerConnection.c_2.BALANCED;
        rtcConfiguration.e = PeerConnection.i_2.REQUIRE;
        rtcConfiguration.l = PeerConnection.KeyType.RSA;
        rtcConfiguration.i = true;
        rtcConfiguration.C = false;
        // Picks UNIFIED_PLAN or PLAN_B to match useUnifiedPlan, so the track-adding branch below
        // and the SDP reordering in setRemoteAnswer stay consistent with it.
        rtcConfiguration.J = useUnifiedPlan ? PeerConnection.j_2.UNIFIED_PLAN : PeerConnection.j_2.PLAN_B;

        peerObserver = new PeerObserver();
        connection = factory.j(rtcConfiguration, peerObserver);

        // A new session id is taken for every connection; it is sent as channelId in offers and
        // candidates.
        renewSessionId();
        LogUtil.info(TAG, "Update Publisher PeerConnection id:" + this.getSessionId());

        addTransceiver();

        if (getLocalMedia() != null) {
            MediaStream mediaStream = getLocalMedia().getMediaStream();
            if (mediaStream == null) {
                LogUtil.error(TAG, "FATAL: Local MediaStream is null, cannot create offer!!");
                return false;
            }

            // In Unified Plan each track is added on its own under the single stream id "ARDAMS"
            // and the returned senders are kept; a missing track simply leaves its sender null.
            if (useUnifiedPlan) {
                List<String> streamIds = Collections.singletonList("ARDAMS");
                VideoTrack videoTrack = getLocalMedia().getVideoTrack();
                AudioTrack audioTrack = getLocalMedia().getAudioTrack();

                if (videoTrack != null) {
                    videoSender = connection.d(videoTrack, streamIds);
                }

                if (audioTrack != null) {
                    audioSender = connection.d(audioTrack, streamIds);
                }
            } else {
                // In Plan B the whole stream is added, then the connection's senders are scanned
                // and matched by their track's kind string, "video" or "audio".
                LogUtil.verbose(TAG, "Add local media mStream and create offer");
                connection.b(mediaStream);

                if (connection.w().size() != 0) {
                    for (RtpSender sender : connection.w()) {
                        if (sender.j() != null) {
                            String trackType = sender.j().h();
                            if (trackType.equals("video")) {
                                LogUtil.verbose(TAG, "Found video sender.");
                                videoSender = sender;
                            } else if (trackType.equals("audio")) {
                                LogUtil.verbose(TAG, "Found audio sender.");
                                audioSender = sender;
                            }
                        }
                    }
                } else {
                    LogUtil.error(TAG, "Failed to get RtpSenders from local peerconnection");
                }
            }
        }

        setState(RtcPeer.PeerState.CREATED);

        return true;
    }

    /**
     * Local stream is owned by the signaling client; null when there is no client.
     */
    private LocalStream getLocalMedia() {
        if (this.signalingClient != null) {
            return this.signalingClient.getLocalStream();
        } else {
            return null;
        }
    }

    /**
     * Runs on the signaling executor via addRemoteCandidate; a missing sdpMid, sdpMLineIndex or
     * candidate field only logs the JSON error and drops the candidate.
     */
    private void applyRemoteCandidate(JSONObject candidate) {
        try {
            IceCandidate remoteCandidate = new IceCandidate(
                    candidate.getString("sdpMid"),
                    candidate.getInt("sdpMLineIndex"),
                    candidate.getString("candidate"));

            if (remoteDescriptionSet) {
                LogUtil.info(TAG, "Add remote ice candidate to peerconnection");
                connection.a(remoteCandidate);
            } else {
                LogUtil.info(TAG, "Add remote ice candidate to remote candidate queue");
                remoteCandidateQueue.add(remoteCandidate);
            }
        } catch (JSONException e) {
            LogUtil.error("Publisher JSON Error ", e.getMessage());
        }
    }

    /**
     * Order matters: the local stream is started and linked to this peer before the connection is
     * created, since createPeerConnection reads its tracks; stats start only after the description
     * work is handed to the connection.
     */
    private void startPublish(boolean sendMedia) {
        MediaConstraints sdpConstraints = new MediaConstraints();
        // Asks to receive audio and video in the offer, as mandatory constraints; DTLS-SRTP key
        // agreement is set as optional.
        sdpConstraints.a.add(new MediaConstraints.a_2("OfferToReceiveAudio", "true"));
        sdpConstraints.a.add(new MediaConstraints.a_2("OfferToReceiveVideo", "true"));
        sdpConstraints.b.add(new MediaConstraints.a_2("DtlsSrtpKeyAgreement", "true"));

        setState(RtcPeer.PeerState.INIT);

        if (getLocalMedia() != null) {
            getLocalMedia().setPeerConnection(this);
            getLocalMedia().startLocalStream(sendMedia);
        }

        // On failure publishState stays as it was and E20004 is reported; no SdpHandler is
        // created, so no offer is made.
        if (!createPeerConnection()) {
            LogUtil.error(TAG, "Create PeerConnection failed, reset publish state to init");
            reportError(ErrorCode.E20004);
            return;
        }

        sdpObserver = new SdpHandler();
        publishState = PublishState.PUBLISHING;
        LogUtil.verbose(TAG, "Publish start, create offer......");
        connection.n(sdpObserver, sdpConstraints);

        startStats();
    }

    /**
     * Runs on the signaling executor after onConnected has set connectionState to CONNECTED, so
     * later candidates go straight out and only the earlier ones are flushed here, before the
     * answer is applied.
     */
    private void onPublishResponse(JSONObject json) {
        for (IceCandidate candidate : pendingCandidates) {
            sendIceCandidate(candidate);
        }
        pendingCandidates.clear();
        setRemoteAnswer(json);
    }

    /**
     * Edits the answer SDP before applying it: the default codec is preferred, its bitrate is set
     * from the current profile's start value when that is nonzero, and in Unified Plan the media
     * sections are reordered.
     */
    private void setRemoteAnswer(final JSONObject response) {
        signalingClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // close clears signalingListener, so after closing the answer is dropped here; a
                // null response is dropped the same way.
                if (signalingListener == null || response == null) {
                    return;
                }

                try {
                    String codecString = signalingClient.getDefaultCodec().toString();
                    String sdpString = response.getString("sdp");
                    sdpString = RtcUtil.preferCodec(sdpString, codecString, false, "Publisher_receiveInternal");

                    // Stays 0 when there are no video configs or no current profile, and then the
                    // bitrate edit is skipped; e.g. start = 600 passes 600 to setCodecBitrate.
                    int maxBitwrate = 0;
                    if (null != signalingClient.getVideoConfigs()) {
                        DefaultProfiles.Profile profile = (DefaultProfiles.Profile) signalingClient.getVideoConfigs().getCurrent();
                        if (null != profile) {
                            maxBitwrate = profile.start;
                        }
                    }
                    if (maxBitwrate != 0) {
                        sdpString = RtcUtil.setCodecBitrate(codecString, true, sdpString, maxBitwrate);
                    }

                    if (useUnifiedPlan) {
                        sdpString = RtcUtil.reorderMediaSections(sdpString);
                    }

                    SessionDescription remoteAnswer = new SessionDescription(SessionDescription.a_2.ANSWER, sdpString);
                    // The answer is built but not applied when the connection or sdpObserver is
                    // gone, e.g. after resetState.
                    if (connection != null && sdpObserver != null) {
                        LogUtil.info(TAG, "set remote sdp: " + sdpString);
                        connection.K(sdpObserver, remoteAnswer);
                    }
                } catch (JSONException e) {
                    // A missing "sdp" field in the response ends here with E50000.
                    reportError(ErrorCode.E50000);
                }
            }
        });
    }

    /**
     * Errors are sent with a null detail and silently dropped once close has nulled the listener.
     */
    private void reportError(ErrorCode error) {
        if (signalingListener != null) {
            signalingListener.onError(error, null);
        }
    }

    /**
     * Shared by unpublish and close: drops senders, both candidate lists, observers and the stall
     * count, cancels the pending connect timeout, and detaches the local renderer and streams
     * while a connection exists.
     */
    private void resetState() {
        audioSender = null;
        videoSender = null;
        pendingCandidates.clear();

        remoteCandidateQueue.clear();
        remoteDescriptionSet = false;
        stallCount = 0;

        sdpObserver = null;
        peerObserver = null;

        if (handler != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }

        if (connection != null && getLocalMedia() != null) {
            getLocalMedia().updateVideoRenderer(null, false);
            getLocalMedia().clearStreams();
        }
    }

    /**
     * Filters reports before passing them on: nothing is forwarded when there is no listener, the
     * peer is closed, there is no local stream, or the report's streamId differs from the local
     * stream's.
     */
    private StatsCollector.ReportListener statsListener = new StatsCollector.ReportListener() {
        @Override
        public void onReport(StatsCollector.StatsReport stats) {
            StatsCollector.PublisherStats pubStats = (StatsCollector.PublisherStats) stats;
            LogUtil.debug("PublisherStats", pubStats.toString());
            AbstractStream stream = getLocalMedia();
            if (signalingListener == null || isClosed() || stream == null) {
                return;
            }

            if (stream.getStreamId() != pubStats.streamId) {
                return;
            }

            // A zero frame rate counts one more stalled report; at 15 the count starts again from
            // 0, and any nonzero rate clears it.
            if (pubStats.videoFrameRateSent == 0) {
                stallCount++;

                if (stallCount >= 15) {
                    stallCount = 0;
                }
            } else {
                stallCount = 0;
            }

            signalingListener.onStateChanged(stats);
        }
    };

    /**
     * Reports dynamic stats through the signaling client under the local unum; skipped when either
     * the client or the unum is null.
     */
    private StatsCollector.StatsListener logListener = new StatsCollector.StatsListener() {
        @Override
        public void onStats(ArrayList<DynamicStats> stats) {
            String streamId = listener.getLocalUnum();
            LivePlayer signalingClient = Publisher.this.signalingClient;
            if (signalingClient != null && streamId != null) {
                signalingClient.reportLog(SessionTokens.LogType.LOG_TYPE_DYNAMIC, stats, streamId, null);
            }
        }
    };

    /**
     * Only runs with local media; the log listener is attached only if ready is already true when
     * stats start.
     */
    private void startStats() {
        if (getLocalMedia() != null) {
            this.logSession = new StatsCollector(this.connection, RtcPeer.Role.Publisher, getLocalMedia(), statsListener,
                    config.forceRelay, mediaObserver, this.signalingClient.getExecutor(), this.signalingClient.getContext(), handler);
            if (ready) {
                logSession.setListener(logListener);
            }
            logSession.start();
            logSession.forwardEvent(listener);

            // Only the local freeze event is acted on, turning it into onStreamChanged(trackId,
            // true); the other callbacks are empty.
            logSession.forwardDescription(new QualityListener() {
                @Override
                public void onRemoteVideoFreeze(String streamId, String trackId, boolean isFrozen) {

                }

                @Override
                public void onLocalVideoFreeze(String streamId, String trackId) {
                    LogUtil.info(TAG, "[SFUSession] publisher-->onVideoFreeze");
                    if (signalingListener != null) {
                        signalingListener.onStreamChanged(trackId, true);
                    }
                }

                @Override
                public void onFreezeState(boolean isFrozen, boolean isRecovery) {

                }

                @Override
                public void onLayerSwitch(int layer, String layerSsrc) {

                }
            });
        }
    }

    /**
     * Streams file in CHUNK_SIZE pieces over secondaryDataChannel, each buffer sent with the
     * binary flag true; e.g. a 40000-byte file goes out as 16384, 16384 and 7232 bytes.
     */
    private void sendFile() {
        sendStatus = Availability.BUSY;
        LogUtil.verbose(TAG, "Send file name:" + file.getName() + " size:" + fileSize);
        byte[] bytes;
        int len;
        try {
            fileStream = new BufferedInputStream(new FileInputStream(file));
            double remainLen = fileSize;
            while (remainLen > 0) {
                try {
                    if (remainLen > CHUNK_SIZE) {
                        bytes = new byte[CHUNK_SIZE];
                        len = fileStream.read(bytes, 0, bytes.length);
                    } else {
                        bytes = new byte[(int) remainLen];
                        len = fileStream.read(bytes, 0, bytes.length);
                    }
                    // Subtracts the count actually read, so a short read is followed by another
                    // pass for the rest.
                    remainLen -= len;

                    ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
                    DataChannel.a_2 buffer = new DataChannel.a_2(byteBuffer, true);
                    secondaryDataChannel.i(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a JSON header {"type":"file","file":{type,name,size}} as UTF-8 text on dataChannel,
     * only when that channel is OPEN; otherwise it is dropped without error.
     */
    private void sendFileInfo(final String name, final double size, final String type) {
        signalingClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                JSONObject fileObject = new JSONObject();

                try {
                    jsonObject.put("type", "file");

                    fileObject.put("type", type);
                    fileObject.put("name", name);
                    fileObject.put("size", size);

                    jsonObject.put("file", fileObject);
                    LogUtil.verbose(TAG, jsonObject.toString());

                    if (dataChannel != null && dataChannel.j() == DataChannel.State.OPEN) {
                        ByteBuffer byteBuffer = ByteBuffer.wrap(jsonObject.toString().getBytes(Charset.forName("UTF-8")));
                        DataChannel.a_2 buffer = new DataChannel.a_2(byteBuffer, false);
                        dataChannel.i(buffer);
                    }
                } catch (JSONException e) {
                    reportError(ErrorCode.E50000);
                }
            }
        });
    }

    /**
     * Wraps the candidate as
     * {"type":"offer","to":remoteId,"channelId":sessionId,"candidate":{sdpMid,candidate,sdpMLineIndex}}
     * and passes it to onAnswerReceived; nothing is sent while there is no listener.
     */
    private void sendIceCandidate(IceCandidate candidate) {
        JSONObject candidateJson = new JSONObject();
        JSONObject jObjectCandidate = new JSONObject();

        if (signalingListener == null) {
            return;
        }

        try {
            candidateJson.put("type", "offer");
            candidateJson.put("to", remoteId);
            candidateJson.put("channelId", sessionId);
            jObjectCandidate.put("sdpMid", candidate.a);
            jObjectCandidate.put("candidate", candidate.c);
            jObjectCandidate.put("sdpMLineIndex", candidate.b);
            candidateJson.put("candidate", jObjectCandidate);
            LogUtil.verbose(TAG, candidateJson.toString());
            signalingListener.onAnswerReceived(candidateJson);
        } catch (JSONException e) {
            reportError(ErrorCode.E50000);
        }
    }

    /**
     * One instance per startPublish, used both for the local offer and for the remote answer; each
     * success callback moves its work onto the signaling executor and does nothing once the peer
     * is closed.
     */
    public class SdpHandler implements SdpObserver {

        @Override
        public void c() {
            signalingClient.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (isClosed()) {
                        return;
                    }

                    // The branch is chosen by whether connection.v() returns null; the log text
                    // calls the null case the local description, which leads to
                    // applyEncodingParameters, and the other case releases the queued remote
                    // candidates.
                    if (connection != null && connection.v() == null) {
                        LogUtil.info(TAG, "Sdp onSetSuccess: local description");
                        applyEncodingParameters();
                    } else {
                        LogUtil.info(TAG, "Sdp onSetSuccess: remote description");
                        remoteDescriptionSet = true;

                        for (IceCandidate remoteCandidate : remoteCandidateQueue) {
                            connection.a(remoteCandidate);
                        }
                        remoteCandidateQueue.clear();
                    }
                }
            });
        }

        /**
         * Reports E20005 on the callback's own thread, without going through the executor.
         */
        @Override
        public void b(String error) {
            LogUtil.error(TAG, "##### Publisher peerconnection SdpObserver onSetFailure: " + error);
            reportError(ErrorCode.E20005);
        }

        @Override
        public void a(String error) {
            LogUtil.error(TAG, "##### Publisher peerconnection SdpObserver onCreateFailure: " + error);
            reportError(ErrorCode.E20005);
        }

        /**
         * Only acts while connection.v() is null; the description's SDP gets the default codec
         * preferred, is applied through the connection with sdpObserver, then sent out as an offer
         * message.
         */
        @Override
        public void d(SessionDescription sdp) {
            signalingClient.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (isClosed()) {
                        return;
                    }

                    if (connection != null && connection.v() == null) {
                        String codecString = signalingClient.getDefaultCodec().toString();
                        String sdpString = sdp.b;
                        sdpString = RtcUtil.preferCodec(sdpString, codecString, false, "Publisher_SenderSDPHandler");
                        SessionDescription sdpLocal = new SessionDescription(SessionDescription.a_2.OFFER, sdpString);

                        // With no sdpObserver the description is not applied but the offer message
                        // is still built and sent; a null SDP string reports E10001 and sends
                        // nothing.
                        if (sdpObserver != null) {
                            if (sdpString != null) {
                                LogUtil.info(TAG, "set local sdp: " + sdpString);
                                connection.J(sdpObserver, sdpLocal);
                            } else {
                                LogUtil.error(TAG, "## Local sdpString is null, can not send offer.Observer error");
                                reportError(ErrorCode.E10001);
                                return;
                            }
                        }

                        try {
                            JSONObject json = new JSONObject();
                            // Describes the stream for the other side: stream id and whether video
                            // and audio tracks exist, or "stream": false without local media, plus
                            // the peer config's extra and audioEnabled values.
                            JSONObject config = new JSONObject();
                            if (getLocalMedia() != null) {
                                config.put("stream", getLocalMedia().getStreamId());
                                config.put("video", getLocalMedia().getVideoTrack() != null);
                                config.put("audio", getLocalMedia().getAudioTrack() != null);
                            } else {
                                config.put("stream", false);
                            }

                            config.put("attr", Publisher.this.config.extra);
                            config.put("data", Publisher.this.config.audioEnabled);

                            JSONObject sdpJson = new JSONObject();
                            sdpJson.put("type", sdpLocal.a.toString().toLowerCase());
                            sdpJson.put("sdp", sdpLocal.b);

                            json.put("to", remoteId);
                            json.put("sdp", sdpJson);
                            json.put("channelId", sessionId);
                            json.put("config", config);

                            if (signalingListener != null) {
                                signalingListener.onOfferCreated(json);
                            }
                        } catch (JSONException e) {
                            reportError(ErrorCode.E50000);
                        }
                    }
                }
            });
        }
    }

    /**
     * Multiplies through BigDecimal and truncates with intValue, e.g. scaleBy(800, 0.5) = 400 and
     * scaleBy(301, 0.5) = 150.
     */
    public int scaleBy(int size, double factor) {
        BigDecimal scale = new BigDecimal(size);
        scale = scale.multiply(new BigDecimal(factor));
        return scale.intValue();
    }

    /**
     * Compares the observer's video config with the signaling client's current profile; returns
     * early without changes if either is missing.
     */
    private void configureDualStream() {
        VideoStreamConfig bigStream = this.mediaObserver.getVideoConfig();
        if (bigStream == null || this.signalingClient == null) {
            return;
        }

        VideoConfigs profiles = this.signalingClient.getVideoConfigs();
        if (null == profiles) {
            return;
        }

        VideoStreamConfig smallStream = profiles.getCurrent();
        if (smallStream == null) {
            return;
        }

        // Equal pixel counts mean both layers would be the same size, so simulcast is switched off
        // on the signaling client and scaleDownFactor keeps its value.
        if (smallStream.resolution.pixels == bigStream.resolution.pixels) {
            LogUtil.info(TAG, "Small stream equals to main stream, disable publish dual stream");
            this.signalingClient.setSimulcastEnabled(false);
        } else {
            // The ratio uses the longer side of each resolution; e.g. a small 640-long side over a
            // big 1280-long side gives 0.5.
            int bigSize = Math.max(bigStream.resolution.width, bigStream.resolution.height);
            int smallSize = Math.max(smallStream.resolution.width, smallStream.resolution.height);
            scaleDownFactor = smallSize / (double) bigSize;

            // Any factor of 1.0 or less switches simulcast off on the signaling client before the
            // method ends.
            if (scaleDownFactor <= 1.0) {
                // no real scale down possible, disable simulcast
                LogUtil.info(TAG, "Small stream bigger than main stream, disable publish dual stream");
                this.signalingClient.setSimulcastEnabled(false);
                return;
            }
            LogUtil.info(TAG, "Update small stream down by factor: " + scaleDownFactor);
        }
    }

    /**
     * Called from SdpHandler.c once connection.v() is null; returns without change when there is
     * no video sender, no signaling client, no encodings yet, or no video configs.
     */
    public void applyEncodingParameters() {
        if (videoSender == null || this.signalingClient == null) {
            return;
        }

        RtpParameters parameters = videoSender.e();
        if (parameters.d.size() == 0) {
            LogUtil.warn(TAG, "RtpParameters are not ready.");
            return;
        }

        VideoConfigs profiles = (DefaultProfiles) this.signalingClient.getVideoConfigs();
        if (null == profiles) {
            return;
        }

        DefaultProfiles.Profile smallProfile = (DefaultProfiles.Profile) profiles.getCurrent();
        // The smallRid encoding takes the observer's own profile or, without one, half of the
        // current profile's min and kbps; every other encoding takes the current profile as is.
        // Values are multiplied by 1000, e.g. kbps 800 gives 400000 for the small layer and 800000
        // otherwise.
        for (RtpParameters.b_2 encoding : parameters.d) {
            if (smallRid.equals(encoding.a)) {
                DefaultProfiles.Profile profile = (DefaultProfiles.Profile) mediaObserver.getVideoConfig();
                if (profile == null) {
                    // no own config for this encoding, use half of the current profile's bitrates
                    encoding.d = scaleBy(smallProfile.min, 1.0 / 2.0) * 1000;
                    encoding.c = scaleBy(smallProfile.kbps, 1.0 / 2.0) * 1000;
                    encoding.e = smallProfile.fps;
                } else {
                    encoding.d = profile.min * 1000;
                    encoding.c = profile.kbps * 1000;
                    encoding.e = profile.fps;
                }
            } else {
                encoding.d = smallProfile.min * 1000;
                encoding.c = smallProfile.kbps * 1000;
                encoding.e = smallProfile.fps;
            }

            LogUtil.verbose(TAG, "RtpVideoSender, encoding[rid=" +
                    encoding.a + ", min/maxBitrate=" +
                    encoding.d + "," +
                    encoding.c + ", maxFramerate=" +
                    encoding.e + ", numTemporalLayers=" +
                    encoding.f + ", scaleResolutionDownBy=" +
                    encoding.g + ", ssrc=" +
                    encoding.h);
        }

        // A false result is only logged; the encodings stay as the sender had them.
        if (!videoSender.h(parameters)) {
            LogUtil.error(TAG, "RtpSender.setParameters failed.");
        }

        LogUtil.info(TAG, "Update local video config: [" + smallProfile.resolution.width + "x" + smallProfile.resolution.height + ", "
                + smallProfile.min + ", " + smallProfile.kbps + ", " + smallProfile.fps + "]");
    }

    /**
     * Wraps the text as {"type":"message","content":...} and sends it as UTF-8 on dataChannel only
     * while it is OPEN; otherwise the message is dropped.
     */
    public void sendMessage(final String message) {
        signalingClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonMessage = new JSONObject();
                try {
                    jsonMessage.put("type", "message");
                    jsonMessage.put("content", message);
                    if (dataChannel != null && dataChannel.j() == DataChannel.State.OPEN) {
                        ByteBuffer byteBuffer = ByteBuffer.wrap(jsonMessage.toString().getBytes(Charset.forName("UTF-8")));
                        DataChannel.a_2 buffer = new DataChannel.a_2(byteBuffer, false);
                        dataChannel.i(buffer);
                    }
                } catch (JSONException e) {
                    reportError(ErrorCode.E50000);
                }
            }
        });
    }

    /**
     * Blocks the calling thread, polling every 20 ms until preview has started; an interrupt is
     * printed and the loop keeps polling.
     */
    private void waitForPreview() {
        if (null == signalingClient) {
            return;
        }

        while (!signalingClient.isPreviewStarted()) {
            LogUtil.warn(TAG, "### Preview is initialize local stream, wait...");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Assigned on the signaling executor so it takes effect in order with tasks already queued
     * there.
     */
    public void setSignalingListener(final SignalingListener listener) {
        signalingClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                signalingListener = listener;
            }
        });
    }

    /**
     * The candidate is parsed and applied on the signaling executor; nothing happens without a
     * signaling client.
     */
    public void addRemoteCandidate(JSONObject candidate) {
        if (signalingClient != null) {
            signalingClient.getExecutor().execute(() -> applyRemoteCandidate(candidate));
        }
    }

    public class PeerObserver implements PeerConnection.Observer {

        /**
         * Runs on the signaling executor; CLOSED or DISCONNECTED closes the listener, FAILED
         * resets publishState to INIT and reports E50003.
         */
        private void handleIceState(final PeerConnection.IceConnectionState state) {
            if (state == PeerConnection.IceConnectionState.CLOSED || state == PeerConnection.IceConnectionState.DISCONNECTED) {
                if (signalingListener != null) {
                    signalingListener.close();
                }
            } else if (state == PeerConnection.IceConnectionState.FAILED) {
                publishState = PublishState.INIT;
                LogUtil.error(TAG, "Publisher Ice Connection change to failed, Observer error");
                reportError(ErrorCode.E50003);
            }
        }

        /**
         * Only FAILED is handled: the peer state becomes FAILED, E50004 is reported and
         * publishState returns to INIT.
         */
        private void handleConnectionState(final PeerConnection.PeerConnectionState states) {
            if (states == PeerConnection.PeerConnectionState.FAILED) {//改变状态抛失败状态
                LogUtil.error(TAG, "Publisher onConnectionChange to Failed , Observer errors!");
                setState(RtcPeer.PeerState.FAILED);
                reportError(ErrorCode.E50004);
                publishState = PublishState.INIT;
            }
        }

        @Override
        public void g(MediaStream stream) {
            LogUtil.verbose(TAG, "onAddStream");
        }

        @Override
        public void h(MediaStream stream) {
            LogUtil.verbose(TAG, "onRemoveStream");
        }

        @Override
        public void a(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

        }

        @Override
        public void c(PeerConnection.SignalingState state) {
            LogUtil.verbose(TAG, "onSignalingChange:" + state);
        }

        @Override
        public void d(PeerConnection.IceConnectionState state) {
            PeerConnection.Observer.super.d(state);
        }

        @Override
        public void i(final PeerConnection.IceConnectionState iceConnectionState) {
            LogUtil.info(TAG, "Publisher onIceConnectionChange: " + iceConnectionState);
            // Handling is skipped once the peer is closed, so state changes after close report
            // nothing.
            if (signalingClient != null && !isClosed()) {
                signalingClient.getExecutor().execute(() -> handleIceState(iceConnectionState));
            }
        }

        @Override
        public void m(boolean b) {
            LogUtil.verbose(TAG, "onIceConnectionReceivingChange: " + b);
        }

        @Override
        public void n(PeerConnection.IceGatheringState iceGatheringState) {

        }

        /**
         * Candidates are sorted by connectionState: DISCONNECTED queues them for
         * onPublishResponse, CONNECTED sends them at once and marks candidateFlags by the "typ
         * host", "typ srflx" or "typ relay" text; any other state drops them.
         */
        @Override
        public void b(IceCandidate candidate) {
            LogUtil.verbose(TAG, "onIceCandidate: " + candidate);
            signalingClient.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (isClosed()) {
                        return;
                    }

                    if (connectionState == SdkConstants.SignalState.DISCONNECTED) {
                        pendingCandidates.add(candidate);
                    }

                    if (connectionState == SdkConstants.SignalState.CONNECTED) {
                        sendIceCandidate(candidate);

                        if (candidate.c.contains("typ host")) {
                            candidateFlags.host = true;
                        }

                        if (candidate.c.contains("typ srflx")) {
                            candidateFlags.serverReflexive = true;
                        }

                        if (candidate.c.contains("typ relay")) {
                            candidateFlags.relay = true;
                        }
                    }
                }
            });
        }

        @Override
        public void k(IceCandidate[] iceCandidates) {

        }

        @Override
        public void l(DataChannel dataChannel) {
            LogUtil.verbose(TAG, "onDataChannel: " + dataChannel.g());
        }

        @Override
        public void j() {
            LogUtil.verbose(TAG, "onRenegotiationNeeded");
        }

        @Override
        public void f(final PeerConnection.PeerConnectionState state) {
            LogUtil.info(TAG, "Publisher onConnectionChange:" + state);
            // CONNECTED is recorded on the callback's own thread and before the closed check; only
            // the FAILED handling goes through the executor.
            if (state == PeerConnection.PeerConnectionState.CONNECTED) {
                setState(RtcPeer.PeerState.CONNECTED);
            }

            if (signalingClient != null && !isClosed()) {
                signalingClient.getExecutor().execute(() -> handleConnectionState(state));
            }
        }

        @Override
        public void e(RtpTransceiver rtpTransceiver) {
            PeerConnection.Observer.super.e(rtpTransceiver);
        }
    }

    /**
     * Posted for 5000 ms by publish and removed in resetState; if it fires while publishState is
     * INIT or PUBLISHING it reports E20004.
     */
    private final Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (publishState != PublishState.PUBLISHED && publishState != PublishState.UNPUBLISHED && publishState != PublishState.UNPUBLISHING) {
                reportError(ErrorCode.E20004);
            }
        }
    };

    public enum PublishState {
        INIT, PUBLISHING, PUBLISHED, UNPUBLISHING, UNPUBLISHED
    }

    public void setPublishState(PublishState state) {
        this.publishState = state;
    }

    public void setStreamListener(StreamProperties listener) {
        this.listener = listener;
    }

    /**
     * trickleIce and callback are not read here; startPublish runs on the executor while the
     * timeout is posted on handler, if there is one.
     */
    public void publish(final boolean sendMedia, boolean trickleIce, Callback callback) {
        signalingClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                startPublish(sendMedia);
            }
        });

        if (handler != null) {
            handler.postDelayed(connectTimeoutTask, 5000);
        }
    }

    /**
     * publishState and connectionState are set on the caller's thread before the flush is queued,
     * so candidates gathered from now on are sent directly.
     */
    public void onConnected(JSONObject json) {
        publishState = PublishState.PUBLISHED;
        if (signalingClient != null) {
            signalingClient.setRemoteEnabled(true);
        }
        connectionState = SdkConstants.SignalState.CONNECTED;

        if (null != signalingClient) {
            signalingClient.getExecutor().execute(() -> onPublishResponse(json));
        }
    }

    /**
     * Unlike close, the signaling listener and stats listener stay set; the final state is
     * UNPUBLISHED.
     */
    public void unpublish() {
        LogUtil.verbose(TAG, RtcUtil.getThreadInfo() + "unpublished() in");
        if (connection != null && getLocalMedia() != null) {
            LogUtil.verbose(TAG, "isMediaStreamAlive:" + getLocalMedia().isStreamReady());
        }
        resetState();
        try {
            super.dispose("Publisher");
        } catch (Exception e) {
            e.printStackTrace();
        }

        publishState = PublishState.UNPUBLISHED;
    }

    public void onPublishStopped() {
    }

    /**
     * The peer state is set to CLOSE first so queued executor tasks that check isClosed stop, and
     * the listeners are nulled before teardown so no errors or stats reach the caller while
     * disposing.
     */
    public void close() {
        setState(RtcPeer.PeerState.CLOSE);
        signalingListener = null;
        statsListener = null;

        if (signalingClient != null) {
            signalingClient.setRemoteEnabled(false);
        }

        resetState();

        if (getLocalMedia() != null) {
            getLocalMedia().setPeerConnection(null);
        }

        try {
            super.dispose("Publisher");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After close the publisher reports INIT rather than UNPUBLISHED.
        this.publishState = PublishState.INIT;

    }

    public PublishState getPublishState() {
        return publishState;
    }

}

/*
 * Abstract base for one WebRTC peer that holds what a concrete peer shares: its config, peer
 * connection, data channels, session id, readiness, lifecycle state and a handler on the main
 * thread. Remote ICE candidates arrive as JSON through onIceCandidate, are filtered by their
 * candidate line, then parsed and applied to the current connection on the signaling client's
 * executor. dispose stops the stats session before releasing the connection and then marks the
 * peer DISPOSED.
 */
package app.rtc.subscriber;

import android.os.Handler;
import android.os.Looper;

import app.rtc.LogUtil;

import com.baijiayun.DataChannel;
import com.baijiayun.IceCandidate;
import com.baijiayun.PeerConnection;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

import live.player2.LivePlayer;
import live.player2.RtcConfig;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.stats.SdkConstants;
import rtc.stats.SessionTokens;
import rtc.stats.StatsCollector;

public abstract class RtcPeer {

    private static final String logTag = "bjyrtc-BJYRtcPeer";

    public enum PeerState {
        INIT,
        CREATED,
        CONNECTED,
        FAILED,
        CLOSE,
        DISPOSED
    }

    /**
     * Copies from index 0 up to the source's limit, ignoring its current position; for capacity 16
     * and limit 10 the result has 10 bytes. The source is left rewound to position 0, not at the
     * position it had before.
     */
    public static byte[] copyBytes(ByteBuffer other) {
        ByteBuffer duplicate = ByteBuffer.allocate(other.capacity());
        other.rewind();
        duplicate.put(other);
        other.rewind();
        duplicate.flip();
        byte[] bytes = new byte[duplicate.remaining()];
        duplicate.get(bytes);
        return bytes;
    }

    public enum Role {
        Publisher,
        Subscriber
    }

    public enum Availability {
        BUSY,
        FREE
    }

    /* JSEP */
    public PeerConnection connection;

    /* STATES */
    public SdkConstants.SignalState connectionState = SdkConstants.SignalState.DISCONNECTED;

    /* data */
    public DataChannel dataChannel = null;

    public DataChannel secondaryDataChannel = null;

    /**
     * All three flags start false; onIceCandidate reads them only once gathering reports COMPLETE.
     */
    public class CandidateFlags {
        public boolean host;

        public boolean serverReflexive;

        public boolean relay;

        @Override
        public String toString() {
            return "host: " + host + " srflx: " + serverReflexive + " relay: " + relay;
        }

        CandidateFlags() {
            host = false;
            serverReflexive = false;
            relay = false;
        }
    }

    public CandidateFlags candidateFlags = new CandidateFlags();

    /**
     * Immutable settings for one peer; the constructor copies signaling into signalingClient, and
     * the other values are read through getConfig.
     */
    public static class PeerConfig {
        public final String id;

        public final JSONObject extra;

        public final List<PeerConnection.f_2> iceServers;

        public final boolean audioEnabled;

        public final boolean videoEnabled;

        public final boolean dataEnabled;

        public final boolean forceRelay;

        public final LivePlayer signaling;

        public final int timeoutMs;

        public PeerConfig(String id,
                   JSONObject extra,
                   List<PeerConnection.f_2> iceServers,
                   boolean audioEnabled,
                   boolean videoEnabled,
                   boolean dataEnabled,
                   boolean forceRelay,
                   LivePlayer signaling, int timeoutMs) {
            this.id = id;
            this.extra = extra;
            this.iceServers = iceServers;
            this.audioEnabled = audioEnabled;
            this.videoEnabled = videoEnabled;
            this.dataEnabled = dataEnabled;
            this.forceRelay = forceRelay;
            this.signaling = signaling;
            this.timeoutMs = timeoutMs;
        }
    }

    public PeerConfig config;

    public SessionTokens.SessionType eventListener;

    public LivePlayer signalingClient;

    /**
     * Created in the constructor and bound to the main looper, so posted work runs on the UI
     * thread.
     */
    public Handler handler;

    public String sessionId;

    public boolean ready;

    public StatsCollector logSession;

    public RtcConfig mediaObserver;

    public Availability availability = Availability.FREE;

    /**
     * Starts at INIT and changes only through setState or dispose.
     */
    private PeerState state = PeerState.INIT;

    /**
     * Failures while filtering or queuing, such as a missing "candidate" key, are printed and
     * swallowed, and the gathering-state check still runs afterwards.
     */
    public void onIceCandidate(final JSONObject candidateJson) {
        final JSONObject candidate = candidateJson;
        try {
            // TCP and IPv6 candidates are skipped
            if (!candidate.getString("candidate").contains("tcp") && !candidate.getString("candidate").contains("::"))
                addRemoteCandidate(candidate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (connection.B() == PeerConnection.IceGatheringState.COMPLETE) {
            if (candidateFlags.host && candidateFlags.serverReflexive) {
                if (candidateFlags.relay) {
                } else {
                }
            }
        }
    }

    /**
     * The tag appears only in log text. Each resource is null-checked and cleared, so a second
     * call only sets the state again.
     */
    public void dispose(String tag) {
        if (this.logSession != null) {
            LogUtil.info(logTag, "---===" + tag + " stop webrtc log");
            this.logSession.stop();
            this.logSession = null;
        }
        if (this.connection != null) {
            LogUtil.info(logTag, "---===" + tag + " dispose PeerConnection");
            this.connection.p();
            this.connection = null;
        }
        this.state = PeerState.DISPOSED;
    }

    /**
     * Every instance gets a fresh random session id, starts not ready, and reaches INIT through
     * the field initializer.
     */
    public RtcPeer(PeerConfig config) {
        this.config = config;
        this.signalingClient = config.signaling;
        this.sessionId = UUID.randomUUID().toString();
        this.ready = false;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }


    public PeerConnection getConnection() {
        return connection;
    }

    /* GETTERS/SETTERS */
    public final String getSessionId() {
        return sessionId;
    }

    public PeerConfig getConfig() {
        return this.config;
    }

    public PeerState getState() {
        return this.state;
    }

    /**
     * True only for CLOSE; FAILED and DISPOSED both return false.
     */
    public boolean isClosed() {
        return this.state == PeerState.CLOSE;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setState(PeerState state) {
        this.state = state;
    }

    public void setMediaObserver(RtcConfig observer) {
        this.mediaObserver = observer;
    }

    public void setEventListener(SessionTokens.SessionType listener) {
        this.eventListener = listener;
    }

    /**
     * Replaces the id with a new random UUID; the peer and its connection stay as they are.
     */
    public void renewSessionId() {
        this.sessionId = UUID.randomUUID().toString();
    }

    /**
     * Does nothing when there is no signaling client. Parsing and adding happen later on that
     * client's executor, so a JSON error there is printed, not thrown to the caller.
     */
    private void addRemoteCandidate(final JSONObject candidateJson) {
        if (signalingClient != null) {
            signalingClient.getExecutor()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final IceCandidate candidate = new IceCandidate(
                                        candidateJson.getString("sdpMid"),
                                        candidateJson.getInt("sdpMLineIndex"),
                                        candidateJson.getString("candidate")
                                );
                                // connection is read when the task runs, not when it was queued;
                                // if dispose cleared it in between, the candidate is dropped. The
                                // local copy keeps the null check and the call on the same
                                // reference.
                                final PeerConnection pc = connection;
                                if (pc != null) {
                                    pc.a(candidate);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

}

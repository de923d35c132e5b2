// Stand-in for the maker's WebRTC fork (com.baijiayun): a peer connection. No network is used and no
// media flows. It keeps the tracks, senders, transceivers and descriptions it was given, writes an
// offer describing them, and calls the observers back on its own signalling thread as the native
// connection does: the offer is created, descriptions are set, and once both are set, ICE gathering
// completes and the connection reports connected; the remote tracks named in the remote description
// are announced. The fork's own short member names are kept.
package com.baijiayun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public class PeerConnection {

    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        COMPLETED,
        FAILED,
        DISCONNECTED,
        CLOSED
    }

    public enum IceGatheringState {
        NEW,
        GATHERING,
        COMPLETE
    }

    public enum PeerConnectionState {
        NEW,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        CLOSED
    }

    public enum SignalingState {
        STABLE,
        HAVE_LOCAL_OFFER,
        HAVE_LOCAL_PRANSWER,
        HAVE_REMOTE_OFFER,
        HAVE_REMOTE_PRANSWER,
        CLOSED
    }

    public enum KeyType {
        RSA,
        ECDSA
    }

    /** Bundle policy. */
    public enum c_2 {
        BALANCED,
        MAXBUNDLE,
        MAXCOMPAT
    }

    /** RTCP mux policy. */
    public enum i_2 {
        NEGOTIATE,
        REQUIRE
    }

    /** SDP semantics. */
    public enum j_2 {
        PLAN_B,
        UNIFIED_PLAN
    }

    /** TCP candidate policy. */
    public enum k_2 {
        ENABLED,
        DISABLED
    }

    /** An ICE server. */
    public static class f_2 {
        public final List<String> urls;

        f_2(List<String> urls) {
            this.urls = urls;
        }

        /** Starts an ICE server of the given url. */
        public static a_2 a(String url) {
            return new a_2(Collections.singletonList(url));
        }

        /** Builds an ICE server. */
        public static class a_2 {
            private final List<String> urls;

            a_2(List<String> urls) {
                this.urls = urls;
            }

            public f_2 a() {
                return new f_2(urls);
            }
        }

        @Override
        public String toString() {
            return urls.toString();
        }
    }

    /** The connection configuration. */
    public static class RTCConfiguration {
        public List<f_2> a;
        public c_2 c = c_2.BALANCED;
        public i_2 e = i_2.REQUIRE;
        public k_2 f = k_2.ENABLED;
        public boolean i;
        public KeyType l = KeyType.ECDSA;
        public boolean C;
        public j_2 J = j_2.PLAN_B;

        public RTCConfiguration(List<f_2> iceServers) {
            this.a = iceServers;
        }
    }

    /**
     * Connection events: a track added, b candidate, c signalling, d standardized ICE state, e track,
     * f connection state, g stream added, h stream removed, i ICE state, j renegotiation needed, k
     * candidates removed, l data channel, m ICE receiving, n ICE gathering.
     */
    public interface Observer {
        default void a(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        void b(IceCandidate candidate);

        void c(SignalingState newState);

        default void d(IceConnectionState newState) {
        }

        default void e(RtpTransceiver transceiver) {
        }

        default void f(PeerConnectionState newState) {
        }

        void g(MediaStream stream);

        void h(MediaStream stream);

        void i(IceConnectionState newState);

        void j();

        void k(IceCandidate[] candidates);

        void l(DataChannel dataChannel);

        void m(boolean receiving);

        void n(IceGatheringState newState);
    }

    private static final AtomicLong NATIVE_IDS = new AtomicLong(1);

    private final RTCConfiguration configuration;
    private final Observer observer;
    private Thread signalingThreadOwner;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(
            runnable -> signalingThreadOwner = new Thread(runnable, "PeerConnection signaling"));
    private final long nativePeerConnection = NATIVE_IDS.getAndIncrement();
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private boolean connected;
    private boolean disposed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    private void post(Runnable runnable) {
        if (!disposed) {
            signalingThread.execute(runnable);
        }
    }

    /**
     * Reads on the signalling thread after the calls posted before it, as the native getters do; a read on that
     * thread, or after dispose, is direct.
     */
    private <T> T read(Supplier<T> reader) {
        if (!disposed && Thread.currentThread() != signalingThreadOwner) {
            try {
                return signalingThread.submit(reader::get).get();
            } catch (RejectedExecutionException e) {
                // Disposed meanwhile: read directly.
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
        }
        return reader.get();
    }

    /** Adds a remote candidate. */
    public boolean a(IceCandidate candidate) {
        // The candidate is never stored or passed anywhere: true here only means a non-null
        // candidate, a remote description and no dispose, whereas WebRTC hands the candidate to
        // its ICE transport, which can still reject it.
        return candidate != null && remoteDescription != null && !disposed;
    }

    /** Adds a local stream (plan B). */
    public synchronized boolean b(MediaStream stream) {
        if (localStreams.contains(stream)) {
            return false;
        }
        localStreams.add(stream);
        for (VideoTrack track : stream.b) {
            senders.add(new RtpSender(track));
        }
        for (AudioTrack track : stream.a) {
            senders.add(new RtpSender(track));
        }
        return true;
    }

    /** Adds a track to send, reusing a transceiver of its kind that has no track yet. */
    public synchronized RtpSender d(MediaStreamTrack track, List<String> streamIds) {
        MediaStreamTrack.MediaType type = "video".equals(track.h())
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.mediaType == type && transceiver.sender.j() == null) {
                transceiver.sender.setTrack(track);
                return transceiver.sender;
            }
        }
        RtpTransceiver transceiver = new RtpTransceiver(type, String.valueOf(transceivers.size()),
                new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_RECV, streamIds, null));
        transceiver.sender.setTrack(track);
        transceivers.add(transceiver);
        senders.add(transceiver.sender);
        return transceiver.sender;
    }

    /** Adds a transceiver of the given kind. */
    public synchronized RtpTransceiver f(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        RtpTransceiver transceiver = new RtpTransceiver(mediaType, String.valueOf(transceivers.size()), init);
        transceivers.add(transceiver);
        senders.add(transceiver.sender);
        return transceiver;
    }

    /** The senders. */
    public synchronized List<RtpSender> w() {
        return new ArrayList<>(senders);
    }

    /** Creates an offer describing the senders and the constraints' receive wishes. */
    public void n(SdpObserver sdpObserver, MediaConstraints constraints) {
        // The offer is only the minimal text built below: it has no ICE credentials and no DTLS
        // fingerprint, unlike a WebRTC offer. Of the constraints, only OfferToReceiveVideo and
        // OfferToReceiveAudio are read.
        post(() -> sdpObserver.d(new SessionDescription(SessionDescription.a_2.OFFER, buildOffer(constraints))));
    }

    /** Sets the local description. */
    public void J(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            localDescription = sdp;
            // Any description is accepted in any state, and onSetFailure is never called. WebRTC
            // instead reports failure through the observer for malformed SDP or a description that
            // is wrong for the current signalling state.
            signalingState = sdp.a == SessionDescription.a_2.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE;
            observer.c(signalingState);
            sdpObserver.c();
            connectWhenReady();
        });
    }

    /** Sets the remote description; the remote tracks it names are announced. */
    public void K(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            remoteDescription = sdp;
            // As with the local description, nothing is checked and a pranswer is treated as an
            // answer here, so the state becomes STABLE where WebRTC would move to
            // HAVE_REMOTE_PRANSWER.
            signalingState = sdp.a == SessionDescription.a_2.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE;
            observer.c(signalingState);
            sdpObserver.c();
            announceRemoteTracks(sdp.b);
            connectWhenReady();
        });
    }

    /** The remote description, or null. */
    public SessionDescription v() {
        return read(() -> remoteDescription);
    }

    /** The local description, or null. */
    public SessionDescription r() {
        return read(() -> localDescription);
    }

    /** The ICE gathering state. */
    public IceGatheringState B() {
        return iceGatheringState;
    }

    /** The native connection handle; 0 once disposed. */
    public long t() {
        return disposed ? 0L : nativePeerConnection;
    }

    /** Asks for statistics; no media flows here, so the report is empty. */
    public boolean y(StatsObserver statsObserver, MediaStreamTrack track) {
        if (disposed) {
            return false;
        }
        post(() -> statsObserver.a(new rtc.stats.DynamicStats[0]));
        return true;
    }

    /** Closes and disposes the connection. */
    public void p() {
        // Nothing further is reported to the observer. Work already posted may still run, but post
        // drops any later call.
        disposed = true;
        signalingThread.shutdown();
    }

    private void connectWhenReady() {
        // ICE here always succeeds, in one fixed run of callbacks once both descriptions are set,
        // and no candidate is ever reported through b. WebRTC instead gathers real candidates,
        // reports each one and can end FAILED or DISCONNECTED.
        if (connected || localDescription == null || remoteDescription == null) {
            return;
        }
        connected = true;
        observer.n(iceGatheringState = IceGatheringState.GATHERING);
        observer.n(iceGatheringState = IceGatheringState.COMPLETE);
        observer.i(IceConnectionState.CHECKING);
        observer.f(PeerConnectionState.CONNECTING);
        observer.i(IceConnectionState.CONNECTED);
        observer.d(IceConnectionState.CONNECTED);
        observer.f(PeerConnectionState.CONNECTED);
    }

    private void announceRemoteTracks(String sdp) {
        if (sdp == null) {
            return;
        }
        MediaStream stream = null;
        String kind = null;
        boolean sends = false;
        String mid = null;
        List<String[]> found = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                if (kind != null && sends) {
                    found.add(new String[]{kind, mid});
                }
                kind = line.startsWith("m=video") ? "video" : line.startsWith("m=audio") ? "audio" : null;
                sends = false;
                mid = String.valueOf(found.size());
            } else if (line.startsWith("a=mid:")) {
                mid = line.substring(6).trim();
            } else if (line.startsWith("a=sendrecv") || line.startsWith("a=sendonly")) {
                sends = true;
            }
        }
        if (kind != null && sends) {
            found.add(new String[]{kind, mid});
        }
        for (String[] media : found) {
            if (stream == null) {
                stream = new MediaStream("remote" + nativePeerConnection);
            }
            MediaStreamTrack track;
            if ("video".equals(media[0])) {
                VideoTrack videoTrack = new VideoTrack("video" + media[1]);
                stream.e(videoTrack);
                track = videoTrack;
            } else {
                AudioTrack audioTrack = new AudioTrack("audio" + media[1]);
                stream.d(audioTrack);
                track = audioTrack;
            }
            observer.a(new RtpReceiver(track.e(), track), new MediaStream[]{stream});
        }
        if (stream != null) {
            observer.g(stream);
        }
    }

    private synchronized String buildOffer(MediaConstraints constraints) {
        List<String[]> sections = new ArrayList<>();
        for (RtpSender sender : senders) {
            MediaStreamTrack track = sender.j();
            if (track != null) {
                sections.add(new String[]{track.h(), track.e()});
            }
        }
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.sender.j() == null) {
                sections.add(new String[]{transceiver.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? "video" : "audio", null});
            }
        }
        if (constraints != null) {
            if ("true".equals(constraints.find("OfferToReceiveVideo")) && !hasKind(sections, "video")) {
                sections.add(new String[]{"video", null});
            }
            if ("true".equals(constraints.find("OfferToReceiveAudio")) && !hasKind(sections, "audio")) {
                sections.add(new String[]{"audio", null});
            }
        }
        // Video sections come first, then audio, as the fork writes them.
        List<String[]> ordered = new ArrayList<>();
        for (String[] section : sections) {
            if ("video".equals(section[0])) {
                ordered.add(section);
            }
        }
        for (String[] section : sections) {
            if ("audio".equals(section[0])) {
                ordered.add(section);
            }
        }
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(nativePeerConnection).append(" 2 IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
        for (int i = 0; i < ordered.size(); i++) {
            bundle.append(' ').append(i);
        }
        sdp.append(bundle).append("\r\n");
        long ssrc = 1000L * nativePeerConnection;
        for (int i = 0; i < ordered.size(); i++) {
            String kind = ordered.get(i)[0];
            String trackId = ordered.get(i)[1];
            if ("video".equals(kind)) {
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96 97 98 100\r\n");
            } else {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");
            }
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            sdp.append("a=mid:").append(i).append("\r\n");
            sdp.append(trackId != null ? "a=sendrecv\r\n" : "a=recvonly\r\n");
            sdp.append("a=rtcp-mux\r\n");
            if ("video".equals(kind)) {
                sdp.append("a=rtpmap:96 VP8/90000\r\n");
                sdp.append("a=rtpmap:97 rtx/90000\r\n");
                sdp.append("a=fmtp:97 apt=96\r\n");
                sdp.append("a=rtpmap:98 VP9/90000\r\n");
                sdp.append("a=rtpmap:100 H264/90000\r\n");
            } else {
                sdp.append("a=rtpmap:111 opus/48000/2\r\n");
            }
            if (trackId != null) {
                long primary = ++ssrc;
                if ("video".equals(kind)) {
                    long retransmit = ++ssrc;
                    sdp.append("a=ssrc-group:FID ").append(primary).append(' ').append(retransmit).append("\r\n");
                    sdp.append("a=ssrc:").append(primary).append(" msid:ARDAMS ").append(trackId).append("\r\n");
                    sdp.append("a=ssrc:").append(retransmit).append(" msid:ARDAMS ").append(trackId).append("\r\n");
                } else {
                    sdp.append("a=ssrc:").append(primary).append(" msid:ARDAMS ").append(trackId).append("\r\n");
                }
            }
        }
        return sdp.toString();
    }

    private static boolean hasKind(List<String[]> sections, String kind) {
        for (String[] section : sections) {
            if (kind.equals(section[0])) {
                return true;
            }
        }
        return false;
    }
}

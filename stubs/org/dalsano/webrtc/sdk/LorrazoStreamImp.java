// Stand-in for the Lorrazo engine's native stream (the JNI side of org.dalsano.webrtc.sdk over the
// native library lorrazo_sdk, which cannot run on a JVM). No media is captured, encoded, sent or
// played and no statistics are measured: it keeps what it was asked (config, sinks, source, capture
// and camera state, mirror, rotation, watermark and images, volumes, mute and pause flags), and
// reports its publish and subscribe states, connection states and tracks to its observer on the
// client's signalling thread, as the native stream does. Each client that sees a published stream
// gets its own copy of it (a remote stream), which follows the published one.
package org.dalsano.webrtc.sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.baijiayun.VideoSink;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.dalsano.webrtc.sdk.audio.AudioSink;
import org.dalsano.webrtc.sdk.bean.LorrazoStreamConfig;

import app.rtc.error.LogUtil;
import base.Keep;
import media.StreamState;
import rtc.CalledByNative;
import media.VideoCapturer;
import media.CaptureFormat;
import video.filter.FrameHook;

/**
 * A stream over its native counterpart. Local streams are built from a config by
 * LorrazoStream.create(); remote streams are built by native code when a user publishes.
 */
public class LorrazoStreamImp extends LorrazoStream {
    private static final String TAG = "LorrazoStreamImp";
    private long nativeStream;
    private volatile LorrazoStreamConfig config;
    private final long createTime;
    private final Set<VideoSink> videoSinks = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<>()));
    private final Set<AudioSink> audioSinks = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<>()));
    private final Map<String, String> statsMap = new HashMap<>();
    private volatile LorrazoStreamObserver observer;

    /** The published stream a remote copy stands for and the client it was made for; null for a local stream. */
    private LorrazoStreamImp source;
    private LorrazoClientImp viewer;
    /** The copies of a published stream, by the client that sees it (SIGNAL only). */
    private final Map<LorrazoClientImp, LorrazoStreamImp> copies = new LinkedHashMap<>();

    /** What the stream was asked, and its state. */
    private volatile String userId = "";
    private volatile String roomId = "";
    private volatile int status = STATUS_IDLE;
    public volatile boolean audioEnabled = true;
    public volatile boolean videoEnabled = true;
    public volatile boolean paused;
    public volatile boolean started;
    public volatile boolean cameraStarted;
    public volatile boolean capturing;
    public volatile boolean frontCamera = true;
    public volatile boolean beautyEnabled;
    public volatile VideoCapturer videoSource;
    public volatile int captureMode;
    public volatile int[] captureSizes = new int[0];
    public volatile FrameHook frameHook;
    public volatile int audioQuality;
    public volatile LorrazoStream.a_2 mirrorMode = LorrazoStream.a_2.NO_MIRROR;
    public volatile LorrazoStream.b_2 rotation = LorrazoStream.b_2.KVideoRotation_0;
    public volatile Bitmap watermark;
    public volatile int watermarkPosition;
    public final Map<String, Image> images = new ConcurrentHashMap<>();
    public volatile double captureVolume = 1.0;
    public volatile int playoutVolume = 100;
    public volatile int selectedVideoStream = 1;
    public volatile String fileRecording;
    public volatile int fileRecordingFlag;
    public volatile String filePlayback;
    public volatile String localRecording;
    public volatile long pushedAudioBytes;

    /** An image drawn over the video: position, size and scale. */
    public static class Image {
        public final Bitmap bitmap;
        public final int x;
        public final int y;
        public final int width;
        public final int height;
        public final double scale;

        Image(Bitmap bitmap, int x, int y, int width, int height, double scale) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.scale = scale;
        }
    }

    /**
     * A local stream for the config.
     */
    LorrazoStreamImp(LorrazoStreamConfig config) {
        this.config = config;
        this.createTime = System.currentTimeMillis();
        this.nativeStream = LorrazoClientImp.HANDLES.incrementAndGet();
    }

    /**
     * A remote stream that native code created.
     */
    @CalledByNative
    LorrazoStreamImp(long nativeStream, LorrazoStreamConfig config) {
        this.nativeStream = nativeStream;
        this.config = config;
        this.createTime = System.currentTimeMillis();
    }

    @Keep
    public long getNativeStream() {
        return nativeStream;
    }

    private void checkStream() {
        if (nativeStream == 0) {
            throw new IllegalStateException("LorrazoStream has been disposed.");
        }
    }

    @Override
    public String o() {
        checkStream();
        return source != null ? source.config.getStreamId() : config.getStreamId();
    }

    @Override
    public String p() {
        checkStream();
        return userId;
    }

    @Override
    public String getRoomId() {
        checkStream();
        return roomId;
    }

    /**
     * There is no media server here, so a stream has no publish URL.
     */
    @Override
    public String getPublishUrl() {
        checkStream();
        return "";
    }

    @Override
    public boolean isPublishing() {
        checkStream();
        return status == STATUS_PUBLISHING;
    }

    @Override
    public boolean isRecording() {
        checkStream();
        return fileRecording != null || localRecording != null;
    }

    @Override
    public boolean isPlaying() {
        checkStream();
        return status == STATUS_PLAYING;
    }

    /**
     * Whether audio is sent: for a remote copy, whether the published stream sends it.
     */
    @Override
    public boolean q() {
        checkStream();
        return source != null ? source.sendsAudio() : sendsAudio();
    }

    @Override
    public boolean r() {
        checkStream();
        return source != null ? source.sendsVideo() : sendsVideo();
    }

    @Override
    public void U() {
        checkStream();
        paused = true;
        post(o -> o.p(this, true));
        postMediaState();
    }

    @Override
    public void S() {
        checkStream();
        paused = false;
        post(o -> o.p(this, false));
        postMediaState();
    }

    @Override
    public void x(LorrazoStreamObserver observer) {
        checkStream();
        this.observer = observer;
    }

    @Override
    public void y() {
        checkStream();
        started = false;
    }

    @Override
    public void z(String watermarkId) {
        checkStream();
        images.remove(watermarkId);
    }

    @Override
    public void c(VideoSink videoSink) {
        if (videoSink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        checkStream();
        videoSinks.add(videoSink);
    }

    @Override
    public void d(AudioSink audioSink) {
        if (audioSink == null) {
            throw new IllegalArgumentException("The AudioSink is not allowed to be null");
        }
        checkStream();
        audioSinks.add(audioSink);
    }

    @Override
    public void setAudioMuted(boolean mute) {
        g(!mute);
    }

    @Override
    public void setVideoMuted(boolean mute) {
        h(!mute);
    }

    /**
     * A remote copy is subscribed: its states up to Subscribed, then its tracks and media state.
     */
    @Override
    public void V() {
        checkStream();
        started = true;
        if (source != null) {
            LorrazoClientImp.SIGNAL.execute(this::subscribe);
        }
    }

    /**
     * Custom audio is taken while the stream publishes audio.
     */
    @Override
    public boolean F(byte[] pcmData, int length) {
        checkStream();
        if (source != null || !sendsAudio() || pcmData == null) {
            return false;
        }
        pushedAudioBytes += Math.min(length, pcmData.length);
        return true;
    }

    @Override
    public void G(List<CaptureFormat> previewSizes) {
        checkStream();
        int[] sizes = new int[previewSizes.size() * 2];
        for (int i = 0; i < previewSizes.size(); i++) {
            sizes[i * 2] = previewSizes.get(i).width;
            sizes[i * 2 + 1] = previewSizes.get(i).height;
        }
        captureSizes = sizes;
    }

    @Override
    public void updateConfig(LorrazoStreamConfig newConfig) {
        checkStream();
        config = newConfig;
        postMediaState();
    }

    @Override
    public void I(FrameHook frameHook) {
        checkStream();
        this.frameHook = frameHook;
    }

    @Override
    public void R(int audioQuality) {
        checkStream();
        this.audioQuality = audioQuality;
    }

    @Override
    public void K(VideoCapturer videoSource, int captureMode) {
        checkStream();
        this.videoSource = videoSource;
        this.captureMode = captureMode;
    }

    @Override
    public void L(LorrazoStream.a_2 mirrorMode) {
        checkStream();
        this.mirrorMode = mirrorMode;
    }

    @Override
    public void M(LorrazoStream.b_2 rotation) {
        checkStream();
        this.rotation = rotation;
    }

    @Override
    public void N(Bitmap bitmap, int position) {
        checkStream();
        watermark = bitmap;
        watermarkPosition = position;
    }

    @Override
    public void J(double volume) {
        checkStream();
        captureVolume = volume;
    }

    @Override
    public void startFileRecording(String filename, int flag) {
        checkStream();
        fileRecording = filename;
        fileRecordingFlag = flag;
    }

    @Override
    public void startFilePlayback(String filename, int loop, int audioOnly) {
        checkStream();
        filePlayback = filename;
    }

    @Override
    public void O(int volume) {
        checkStream();
        playoutVolume = volume;
    }

    @Override
    public void v() {
        checkStream();
        cameraStarted = true;
    }

    @Override
    public void X() {
        checkStream();
        cameraStarted = false;
    }

    @Override
    public void w() {
        checkStream();
        capturing = true;
    }

    @Override
    public void Y() {
        checkStream();
        capturing = false;
    }

    @Override
    public void W(int bigStream) {
        checkStream();
        selectedVideoStream = bigStream;
    }

    @Override
    public void switchCamera() {
        checkStream();
        frontCamera = !frontCamera;
    }

    @Override
    public void enableBeauty() {
        checkStream();
        beautyEnabled = true;
    }

    @Override
    public void disableBeauty() {
        checkStream();
        beautyEnabled = false;
    }

    @Override
    public void a(@NonNull String filpath, @NonNull Bitmap bitmap, int x, int y, double scale) {
        checkStream();
        images.put(filpath, new Image(bitmap, x, y, bitmap.getWidth(), bitmap.getHeight(), scale));
    }

    @Override
    public void Z() {
        checkStream();
        fileRecording = null;
        localRecording = null;
    }

    @Override
    public void saveCroppedSnapshot(@NonNull String filpath, @NonNull Bitmap bitmap, int x, int y, int width,
                                    int height, double scale) {
        checkStream();
        images.put(filpath, new Image(bitmap, x, y, width, height, scale));
    }

    @Override
    public void A(VideoSink videoSink) {
        videoSinks.remove(videoSink);
    }

    @Override
    public void removeAudioSink(AudioSink audioSink) {
        audioSinks.remove(audioSink);
    }

    @Override
    public void startLocalRecording(@NonNull String filepath, String sourceType, String source, int fps, int bitrate,
                                    int audioOnly, int option, double scale) throws IOException {
        checkStream();
        File parent = new File(filepath).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create the directory of " + filepath);
        }
        localRecording = filepath;
    }

    /**
     * Whether audio is sent (local stream) or received (remote copy); the copies hear of a change.
     */
    @Override
    public void g(boolean publish) {
        checkStream();
        audioEnabled = publish;
        postMediaState();
    }

    @Override
    public void h(boolean publish) {
        checkStream();
        videoEnabled = publish;
        postMediaState();
    }

    @Override
    public Map<String, String> getStatsMap() {
        synchronized (statsMap) {
            return new HashMap<>(statsMap);
        }
    }

    @Override
    public LorrazoStreamConfig j() {
        return source != null ? source.config : config;
    }

    @Override
    public int l() {
        checkStream();
        return status;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Native code calls this when the stream is unpublished or unsubscribed for good. The sinks are
     * freed and every later call throws.
     */
    @Keep
    @CalledByNative
    private void release() {
        videoSinks.clear();
        audioSinks.clear();
        nativeStream = 0;
    }

    /** The value of l() before publishing or subscribing and after it ends. */
    public static final int STATUS_IDLE = 0;
    /** The value of l() while the stream connects. */
    public static final int STATUS_CONNECTING = 1;
    /** The value of l() while the stream publishes. */
    public static final int STATUS_PUBLISHING = 2;
    /** The value of l() while a remote stream plays. */
    public static final int STATUS_PLAYING = 3;

    private boolean sendsAudio() {
        LorrazoStreamConfig c = config;
        return c != null && c.hasAudio() && audioEnabled && !paused && status == STATUS_PUBLISHING;
    }

    private boolean sendsVideo() {
        LorrazoStreamConfig c = config;
        return c != null && c.hasVideo() && videoEnabled && !paused && status == STATUS_PUBLISHING;
    }

    boolean isCopy() {
        return source != null;
    }

    /** Calls the observer on SIGNAL; what it throws is logged, as native code would drop it. */
    private void emit(Consumer<LorrazoStreamObserver> event) {
        LorrazoStreamObserver o = observer;
        if (o == null) {
            return;
        }
        try {
            event.accept(o);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "observer failed: " + e);
        }
    }

    private void post(Consumer<LorrazoStreamObserver> event) {
        LorrazoClientImp.SIGNAL.execute(() -> emit(event));
    }

    /** The subscribed copies of a published stream hear what it now sends (e). */
    private void postMediaState() {
        if (source != null) {
            return;
        }
        LorrazoClientImp.SIGNAL.execute(() -> {
            boolean audio = sendsAudio();
            boolean video = sendsVideo();
            for (LorrazoStreamImp copy : new ArrayList<>(copies.values())) {
                if (copy.status == STATUS_PLAYING) {
                    copy.emit(o -> o.e(copy, audio, video));
                }
            }
        });
    }

    /** The copy of this published stream for the client, made once (SIGNAL only). */
    LorrazoStreamImp copyFor(LorrazoClientImp client) {
        LorrazoStreamImp copy = copies.get(client);
        if (copy == null) {
            copy = new LorrazoStreamImp(LorrazoClientImp.HANDLES.incrementAndGet(), config);
            copy.source = this;
            copy.viewer = client;
            copy.userId = userId;
            copy.roomId = roomId;
            copies.put(client, copy);
        }
        return copy;
    }

    /** The client no longer sees this stream: its copy is released without events (SIGNAL only). */
    void dropCopy(LorrazoClientImp client) {
        LorrazoStreamImp copy = copies.remove(client);
        if (copy != null) {
            copy.status = STATUS_IDLE;
            copy.release();
        }
    }

    /** This stream is no longer published: each client hears that its copy is gone (e), then the copy ends. */
    void dropCopies() {
        for (Map.Entry<LorrazoClientImp, LorrazoStreamImp> entry : new ArrayList<>(copies.entrySet())) {
            LorrazoStreamImp copy = entry.getValue();
            entry.getKey().report(o -> o.e(copy));
            copy.unsubscribed();
        }
        copies.clear();
    }

    /** Published by the user in the room: Publishing, Connecting, Connected, Published, then the tracks. */
    void published(String userId, String roomId) {
        this.userId = userId;
        this.roomId = roomId;
        status = STATUS_CONNECTING;
        emit(o -> o.l(this, d_2.Publishing));
        emit(o -> o.f(this, a_2.Connecting));
        emit(o -> o.f(this, a_2.Connected));
        status = STATUS_PUBLISHING;
        emit(o -> o.l(this, d_2.Published));
        LorrazoStreamConfig c = config;
        if (c != null && c.hasVideo()) {
            emit(o -> o.j(this));
        }
        if (c != null && c.hasAudio()) {
            emit(o -> o.b(this));
        }
    }

    /** No longer published: Closed, Unpublished, then released. */
    void unpublished() {
        if (nativeStream == 0) {
            return;
        }
        boolean wasPublished = status != STATUS_IDLE;
        status = STATUS_IDLE;
        if (wasPublished) {
            emit(o -> o.f(this, a_2.Closed));
            emit(o -> o.l(this, d_2.Unpublished));
        }
        release();
    }

    /** A remote copy subscribes: Subscribing, Connecting, Connected, Subscribed, tracks, media state. */
    private void subscribe() {
        if (nativeStream == 0 || status != STATUS_IDLE) {
            return;
        }
        status = STATUS_CONNECTING;
        emit(o -> o.l(this, d_2.Subscribing));
        emit(o -> o.f(this, a_2.Connecting));
        emit(o -> o.f(this, a_2.Connected));
        status = STATUS_PLAYING;
        emit(o -> o.l(this, d_2.Subscribed));
        LorrazoStreamConfig c = source.config;
        if (c != null && c.hasVideo()) {
            emit(o -> o.j(this));
        }
        if (c != null && c.hasAudio()) {
            emit(o -> o.b(this));
        }
        boolean audio = source.sendsAudio();
        boolean video = source.sendsVideo();
        emit(o -> o.e(this, audio, video));
    }

    /** A remote copy ends: Closed and Unsubscribed if it was subscribed, then released. */
    void unsubscribed() {
        if (nativeStream == 0) {
            return;
        }
        boolean wasSubscribed = status != STATUS_IDLE;
        status = STATUS_IDLE;
        if (wasSubscribed) {
            emit(o -> o.f(this, a_2.Closed));
            emit(o -> o.l(this, d_2.Unsubscribed));
        }
        if (source != null && source.copies.get(viewer) == this) {
            source.copies.remove(viewer);
        }
        release();
    }

    /**
     * The ICE connection state of the stream; fromIndex follows the declaration order.
     */
    public enum a_2 {
        Inited, Connecting, Failed, Disconnected, Connected, Closed;

        @Keep("StreamConnectionState")
        public static a_2 fromIndex(int index) {
            return values()[index];
        }
    }

    /**
     * The state of the stream itself; fromIndex follows the declaration order.
     */
    public enum d_2 {
        Idle, Publishing, Published, Subscribing, Subscribed, Unpublished, Unsubscribed, Failed;

        @Keep("StreamState")
        public static d_2 fromIndex(int index) {
            return values()[index];
        }
    }

    /**
     * One statistics report as a map of names to values.
     */
    public static class StatsReport {
        public final long timestamp;
        public final Map<String, String> values;

        @CalledByNative
        public StatsReport(long timestamp, Map<String, String> values) {
            this.timestamp = timestamp;
            this.values = values;
        }

        @Override
        public String toString() {
            return "StatsReport{timestamp=" + timestamp + ", values=" + values + "}";
        }
    }

    /**
     * Start, stop, error and track events of a stream.
     */
    public interface StreamEventListener {
        @CalledByNative
        void a(LorrazoStream stream);

        @CalledByNative
        void b(LorrazoStream stream);

        @CalledByNative
        void c(LorrazoStream stream, int code, String message);

        @CalledByNative
        void k(LorrazoStream stream, String msg);

        @CalledByNative
        void i(LorrazoStream stream, String dataChannelId);

        @CalledByNative
        void h(LorrazoStream stream, String dataChannelId);

        @CalledByNative
        void j(LorrazoStream stream);

        @CalledByNative
        void d(LorrazoStream stream, String record);

        @CalledByNative
        void n(LorrazoStream stream);
    }

    /**
     * State changes of a stream: media, connection, stream state and pause.
     */
    public interface StreamStateListener {
        @CalledByNative
        void e(LorrazoStream stream, boolean audio, boolean video);

        @CalledByNative
        void f(LorrazoStream stream, a_2 state);

        @CalledByNative
        void l(LorrazoStream stream, d_2 type);

        @CalledByNative
        void p(LorrazoStream stream, boolean paused);
    }

    /**
     * Data of a stream: statistics, SEI payloads and reports.
     */
    public interface StreamDataListener {
        @CalledByNative
        void g(LorrazoStream stream, StreamState state);

        @CalledByNative
        void o(LorrazoStream stream, byte[] data);

        @CalledByNative
        void onStatsReport(LorrazoStream stream, StatsReport op);
    }
}

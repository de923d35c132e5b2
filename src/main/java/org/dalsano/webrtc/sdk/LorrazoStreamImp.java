package org.dalsano.webrtc.sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.baijiayun.VideoSink;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.dalsano.webrtc.sdk.audio.AudioSink;
import org.dalsano.webrtc.sdk.bean.LorrazoStreamConfig;

import base.Keep;
import base.NativeLoader;
import media.StreamState;
import rtc.CalledByNative;
import rtc.VideoInput;
import rtc.capture.CameraSize;
import video.filter.FrameHook;

/**
 * A stream over its native counterpart. Local streams are built from a config by
 * LorrazoStream.f(); remote streams are built by native code when a user publishes. Each video sink
 * gets one wrapped native sink, freed exactly once on removal or release.
 */
public class LorrazoStreamImp extends LorrazoStream {
    private long nativeStream;
    private LorrazoStreamConfig config;
    private final long createTime;
    private final IdentityHashMap<VideoSink, Long> videoSinks = new IdentityHashMap<>();
    private final IdentityHashMap<AudioSink, Long> audioSinks = new IdentityHashMap<>();
    private final Map<String, String> statsMap = new HashMap<>();

    /**
     * A local stream for the config. Without the native library the stream cannot be built.
     */
    LorrazoStreamImp(LorrazoStreamConfig config) {
        if (!NativeLoader.isAvailable()) {
            throw new IllegalStateException("The native engine library is not available");
        }
        this.config = config;
        this.createTime = System.currentTimeMillis();
        this.nativeStream = nativeCreateLocal(config);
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

    /**
     * Native code reports the statistics map of the stream here before each stats callback.
     */
    @CalledByNative
    private void updateStats(String[] keys, String[] values) {
        synchronized (statsMap) {
            statsMap.clear();
            for (int i = 0; i < keys.length && i < values.length; i++) {
                statsMap.put(keys[i], values[i]);
            }
        }
    }

    @Override
    public String o() {
        checkStream();
        return nativeGetStreamId(nativeStream);
    }

    @Override
    public String p() {
        checkStream();
        return nativeGetUserId(nativeStream);
    }

    @Override
    public String getRoomId() {
        checkStream();
        return nativeGetRoomId(nativeStream);
    }

    @Override
    public String getPublishUrl() {
        checkStream();
        return nativeGetPublishUrl(nativeStream);
    }

    @Override
    public boolean isPublishing() {
        checkStream();
        return nativeGetStatus(nativeStream) == STATUS_PUBLISHING;
    }

    @Override
    public boolean isRecording() {
        checkStream();
        return nativeIsRecording(nativeStream);
    }

    @Override
    public boolean isPlaying() {
        checkStream();
        return nativeGetStatus(nativeStream) == STATUS_PLAYING;
    }

    @Override
    public boolean q() {
        checkStream();
        return nativeHasAudio(nativeStream);
    }

    @Override
    public boolean r() {
        checkStream();
        return nativeHasVideo(nativeStream);
    }

    @Override
    public void U() {
        checkStream();
        nativePause(nativeStream);
    }

    @Override
    public void S() {
        checkStream();
        nativeResume(nativeStream);
    }

    @Override
    public void x(LorrazoStreamObserver observer) {
        checkStream();
        nativeSetObserver(nativeStream, observer);
    }

    @Override
    public void y() {
        checkStream();
        nativeStop(nativeStream);
    }

    @Override
    public void z(String watermarkId) {
        checkStream();
        nativeRemoveWatermark(nativeStream, watermarkId);
    }

    @Override
    public void c(VideoSink videoSink) {
        if (videoSink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        checkStream();
        if (!videoSinks.containsKey(videoSink)) {
            long nativeSink = nativeWrapVideoSink(videoSink);
            videoSinks.put(videoSink, nativeSink);
            nativeAddVideoSink(nativeStream, nativeSink);
        }
    }

    @Override
    public void d(AudioSink audioSink) {
        if (audioSink == null) {
            throw new IllegalArgumentException("The AudioSink is not allowed to be null");
        }
        checkStream();
        if (!audioSinks.containsKey(audioSink)) {
            long nativeSink = nativeWrapAudioSink(audioSink);
            audioSinks.put(audioSink, nativeSink);
            nativeAddAudioSink(nativeStream, nativeSink);
        }
    }

    @Override
    public void setAudioMuted(boolean mute) {
        checkStream();
        nativeEnableAudio(nativeStream, !mute);
    }

    @Override
    public void setVideoMuted(boolean mute) {
        checkStream();
        nativeEnableVideo(nativeStream, !mute);
    }

    @Override
    public void V() {
        checkStream();
        nativeStart(nativeStream);
    }

    @Override
    public boolean F(byte[] pcmData, int length) {
        checkStream();
        return nativePushAudio(nativeStream, pcmData, length);
    }

    @Override
    public void G(List<CameraSize> previewSizes) {
        checkStream();
        int[] sizes = new int[previewSizes.size() * 2];
        for (int i = 0; i < previewSizes.size(); i++) {
            sizes[i * 2] = previewSizes.get(i).width;
            sizes[i * 2 + 1] = previewSizes.get(i).height;
        }
        nativeSetCaptureSizes(nativeStream, sizes);
    }

    @Override
    public void updateConfig(LorrazoStreamConfig newConfig) {
        checkStream();
        config = newConfig;
        nativeUpdateConfig(nativeStream, newConfig);
    }

    @Override
    public void I(FrameHook frameHook) {
        checkStream();
        nativeSetFrameHook(nativeStream, frameHook);
    }

    @Override
    public void R(int audioQuality) {
        checkStream();
        nativeSetAudioQuality(nativeStream, audioQuality);
    }

    @Override
    public void K(VideoInput videoSource, int captureMode) {
        checkStream();
        nativeSetVideoSource(nativeStream, videoSource, captureMode);
    }

    @Override
    public void L(LorrazoStream.a_2 mirrorMode) {
        checkStream();
        nativeSetMirrorMode(nativeStream, mirrorMode.ordinal());
    }

    @Override
    public void M(LorrazoStream.b_2 rotation) {
        checkStream();
        nativeSetRotation(nativeStream, rotation.ordinal());
    }

    @Override
    public void N(Bitmap bitmap, int position) {
        checkStream();
        nativeSetWatermark(nativeStream, bitmap, position);
    }

    @Override
    public void J(double volume) {
        checkStream();
        nativeSetCaptureVolume(nativeStream, volume);
    }

    @Override
    public void startFileRecording(String filename, int flag) {
        checkStream();
        nativeStartFileRecording(nativeStream, filename, flag);
    }

    @Override
    public void startFilePlayback(String filename, int loop, int audioOnly) {
        checkStream();
        nativeStartFilePlayback(nativeStream, filename, loop, audioOnly);
    }

    @Override
    public void O(int volume) {
        checkStream();
        nativeSetPlayoutVolume(nativeStream, volume);
    }

    @Override
    public void v() {
        checkStream();
        nativeStartCamera(nativeStream);
    }

    @Override
    public void X() {
        checkStream();
        nativeStopCamera(nativeStream);
    }

    @Override
    public void w() {
        checkStream();
        nativeStartCapture(nativeStream);
    }

    @Override
    public void Y() {
        checkStream();
        nativeStopCapture(nativeStream);
    }

    @Override
    public void W(int bigStream) {
        checkStream();
        nativeSelectVideoStream(nativeStream, bigStream);
    }

    @Override
    public void switchCamera() {
        checkStream();
        nativeSwitchCamera(nativeStream);
    }

    @Override
    public void enableBeauty() {
        checkStream();
        nativeEnableBeauty(nativeStream, true);
    }

    @Override
    public void disableBeauty() {
        checkStream();
        nativeEnableBeauty(nativeStream, false);
    }

    @Override
    public void a(@NonNull String filpath, @NonNull Bitmap bitmap, int x, int y, double scale) {
        checkStream();
        nativeAddImage(nativeStream, filpath, bitmap, x, y, bitmap.getWidth(), bitmap.getHeight(), scale);
    }

    @Override
    public void Z() {
        checkStream();
        nativeStopRecording(nativeStream);
    }

    @Override
    public void saveCroppedSnapshot(@NonNull String filpath, @NonNull Bitmap bitmap, int x, int y, int width,
                                    int height, double scale) {
        checkStream();
        nativeAddImage(nativeStream, filpath, bitmap, x, y, width, height, scale);
    }

    @Override
    public void A(VideoSink videoSink) {
        Long nativeSink = videoSinks.remove(videoSink);
        if (nativeSink != null) {
            if (nativeStream != 0) {
                nativeRemoveVideoSink(nativeStream, nativeSink);
            }
            nativeFreeVideoSink(nativeSink);
        }
    }

    @Override
    public void removeAudioSink(AudioSink audioSink) {
        Long nativeSink = audioSinks.remove(audioSink);
        if (nativeSink != null) {
            if (nativeStream != 0) {
                nativeRemoveAudioSink(nativeStream, nativeSink);
            }
            nativeFreeAudioSink(nativeSink);
        }
    }

    @Override
    public void startLocalRecording(@NonNull String filepath, String sourceType, String source, int fps, int bitrate,
                                    int audioOnly, int option, double scale) throws IOException {
        checkStream();
        File parent = new File(filepath).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create the directory of " + filepath);
        }
        nativeStartLocalRecording(nativeStream, filepath, sourceType, source, fps, bitrate, audioOnly, option, scale);
    }

    @Override
    public void g(boolean publish) {
        checkStream();
        nativeEnableAudio(nativeStream, publish);
    }

    @Override
    public void h(boolean publish) {
        checkStream();
        nativeEnableVideo(nativeStream, publish);
    }

    @Override
    public Map<String, String> getStatsMap() {
        synchronized (statsMap) {
            return new HashMap<>(statsMap);
        }
    }

    @Override
    public LorrazoStreamConfig j() {
        return config;
    }

    @Override
    public int l() {
        checkStream();
        return nativeGetStatus(nativeStream);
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
        for (Long nativeSink : videoSinks.values()) {
            nativeFreeVideoSink(nativeSink);
        }
        videoSinks.clear();
        for (Long nativeSink : audioSinks.values()) {
            nativeFreeAudioSink(nativeSink);
        }
        audioSinks.clear();
        nativeStream = 0;
    }

    /** The value of l() while the stream publishes. */
    public static final int STATUS_PUBLISHING = 2;
    /** The value of l() while a remote stream plays. */
    public static final int STATUS_PLAYING = 3;

    private static native long nativeCreateLocal(LorrazoStreamConfig config);

    private static native String nativeGetStreamId(long stream);

    private static native String nativeGetUserId(long stream);

    private static native String nativeGetRoomId(long stream);

    private static native String nativeGetPublishUrl(long stream);

    private static native int nativeGetStatus(long stream);

    private static native boolean nativeIsRecording(long stream);

    private static native boolean nativeHasAudio(long stream);

    private static native boolean nativeHasVideo(long stream);

    private static native void nativePause(long stream);

    private static native void nativeResume(long stream);

    private static native void nativeStart(long stream);

    private static native void nativeStop(long stream);

    private static native void nativeSetObserver(long stream, LorrazoStreamObserver observer);

    private static native void nativeRemoveWatermark(long stream, String watermarkId);

    private static native long nativeWrapVideoSink(VideoSink sink);

    private static native void nativeAddVideoSink(long stream, long sink);

    private static native void nativeRemoveVideoSink(long stream, long sink);

    private static native void nativeFreeVideoSink(long sink);

    private static native long nativeWrapAudioSink(AudioSink sink);

    private static native void nativeAddAudioSink(long stream, long sink);

    private static native void nativeRemoveAudioSink(long stream, long sink);

    private static native void nativeFreeAudioSink(long sink);

    private static native void nativeEnableAudio(long stream, boolean enable);

    private static native void nativeEnableVideo(long stream, boolean enable);

    private static native boolean nativePushAudio(long stream, byte[] pcmData, int length);

    private static native void nativeSetCaptureSizes(long stream, int[] sizes);

    private static native void nativeUpdateConfig(long stream, LorrazoStreamConfig config);

    private static native void nativeSetFrameHook(long stream, FrameHook frameHook);

    private static native void nativeSetAudioQuality(long stream, int audioQuality);

    private static native void nativeSetVideoSource(long stream, VideoInput videoSource, int captureMode);

    private static native void nativeSetMirrorMode(long stream, int mirrorMode);

    private static native void nativeSetRotation(long stream, int rotation);

    private static native void nativeSetWatermark(long stream, Bitmap bitmap, int position);

    private static native void nativeSetCaptureVolume(long stream, double volume);

    private static native void nativeSetPlayoutVolume(long stream, int volume);

    private static native void nativeStartFileRecording(long stream, String filename, int flag);

    private static native void nativeStartFilePlayback(long stream, String filename, int loop, int audioOnly);

    private static native void nativeStopRecording(long stream);

    private static native void nativeStartLocalRecording(long stream, String filepath, String sourceType,
                                                         String source, int fps, int bitrate, int audioOnly,
                                                         int option, double scale);

    private static native void nativeStartCamera(long stream);

    private static native void nativeStopCamera(long stream);

    private static native void nativeStartCapture(long stream);

    private static native void nativeStopCapture(long stream);

    private static native void nativeSelectVideoStream(long stream, int bigStream);

    private static native void nativeSwitchCamera(long stream);

    private static native void nativeEnableBeauty(long stream, boolean enable);

    private static native void nativeAddImage(long stream, String id, Bitmap bitmap, int x, int y, int width,
                                              int height, double scale);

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

// Stand-in for the maker's native live player SDK (liveplayer RTCPlayer: RTMP/UDP publish and play over
// the maker's media servers; a native engine that cannot run on a JVM). No media is captured, sent or
// played: it keeps what it was asked (streams, views, audio and buffer settings) and reports through
// the message listener on the main thread what the engine reports when a stream starts (connected for
// a publish, playing for a play). The SDK's own short member names are kept.
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baijia.baijiashilian.liveplayer.tools.ThresholdInfo;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import camera.capture.LinkStats;

public class RTCPlayer {

    /** Receives the engine's messages: type, stream id, a parameter and optional data. */
    public interface b_2 {
        void a(int type, int uid, int param, byte[] data);
    }

    /** Message types the engine sends. */
    private static final int MSG_AV_CONNECT_SUCCESS = 100;
    private static final int MSG_AV_PLAY_SUCCESS = 200;

    private static int audioCodec;
    private static ThresholdInfo thresholdInfo;
    private static int androidLog;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private b_2 listener;
    private int nextStreamId = 1;

    /** One published or played stream. */
    private static final class Stream {
        final String url;
        final int uid;
        final boolean push;
        View view;
        int displayMode;
        int streamType;

        Stream(String url, int uid, boolean push) {
            this.url = url;
            this.uid = uid;
            this.push = push;
        }
    }

    private final Map<Integer, Stream> streams = new HashMap<>();
    private int localUserId;
    private boolean videoCapturing;
    private boolean audioCapturing;
    private boolean audioMuted;
    private int captureWidth;
    private int captureHeight;
    private int captureFrameRate;
    private int captureBitrate;
    private int captureMode;
    private long capturedVideoFrames;
    private long bufferingTime;
    private long playbackBufferTime;
    private int liveBufferTime;
    private int outputMute;
    private float volumeLevel;
    private float outputVolumeScale;
    private boolean audioPcmEnabled;

    public RTCPlayer(Context context) {
        this.context = context;
    }

    public static void setAudioCodec(int type) {
        audioCodec = type;
    }

    public static void setThresholdParams(ThresholdInfo info) {
        thresholdInfo = info;
    }

    public static void enableAndroidLog(int enable) {
        androidLog = enable;
    }

    public void create(Context context) {
        this.context = context;
    }

    /** Sets the message listener. */
    public void h(b_2 messageListener) {
        listener = messageListener;
    }

    private void post(int type, int streamId, int param) {
        mainHandler.post(() -> {
            b_2 l = listener;
            if (l != null) {
                l.a(type, streamId, param, null);
            }
        });
    }

    private synchronized int addStream(String url, int uid, boolean push) {
        int streamId = nextStreamId++;
        streams.put(streamId, new Stream(url, uid, push));
        return streamId;
    }

    /** Starts publishing to the url; returns the stream id. */
    public int pushMediaStart(String url, int uid, String extra) {
        int streamId = addStream(url, uid, true);
        post(MSG_AV_CONNECT_SUCCESS, streamId, 0);
        return streamId;
    }

    public synchronized void pushMediaStop(int streamId) {
        streams.remove(streamId);
    }

    /** Starts playing the url; returns the stream id. */
    public int playMediaStart(String url, int profile, int uid, String publishIp, int publishPort, int bufferTime,
            int renderType, int offIndex) {
        int streamId = addStream(url, uid, false);
        post(MSG_AV_PLAY_SUCCESS, streamId, profile);
        return streamId;
    }

    public synchronized void playMediaStop(int streamId) {
        streams.remove(streamId);
    }

    public synchronized void playSetVideoDisplayWindow(int streamId, View view, int left, int top, int width, int height) {
        Stream stream = streams.get(streamId);
        if (stream != null) {
            stream.view = view;
        }
    }

    public synchronized void playSetVideoDisplayMode(int streamId, int mode) {
        Stream stream = streams.get(streamId);
        if (stream != null) {
            stream.displayMode = mode;
        }
    }

    public synchronized void setStreamType(int streamId, int streamType) {
        Stream stream = streams.get(streamId);
        if (stream != null) {
            stream.streamType = streamType;
        }
    }

    /** Video width of a stream; no frame is decoded here, so 0. */
    public int getStreamVideoWidth(int streamId) {
        return 0;
    }

    /** Video height of a stream; no frame is decoded here, so 0. */
    public int getStreamVideoHeight(int streamId) {
        return 0;
    }

    /**
     * The link statistics of a stream, or null for an unknown one. Nothing is sent or received
     * here: a publish runs at the capture frame rate while the camera captures, a play decodes no
     * frame, and no packet is lost.
     */
    public synchronized LinkStats getLivePlayInfo(int streamId) {
        Stream stream = streams.get(streamId);
        if (stream == null) {
            return null;
        }
        LinkStats stats = new LinkStats();
        stats.put(LinkStats.KEY_FPS, stream.push && videoCapturing ? captureFrameRate : 0);
        stats.put(LinkStats.KEY_UP_LOSS_RATE, 0);
        stats.put(LinkStats.KEY_DOWN_LOSS_RATE, 0);
        return stats;
    }

    public void playSetBufferingTime(long bufferTime) {
        bufferingTime = bufferTime;
    }

    public void playSetStreamBufferTime(long playbackBufferTime, int liveBufferTime) {
        this.playbackBufferTime = playbackBufferTime;
        this.liveBufferTime = liveBufferTime;
    }

    public void playSetSwitchParams(int bufferTimeDown, int frameDownCount, int bufferTimeResume, int frameUpCount) {
    }

    public void setLocalUserId(int localUserId) {
        this.localUserId = localUserId;
    }

    public void setVideoCaptureCapability(int width, int height, int frameRate, int bitrate, int mode) {
        captureWidth = width;
        captureHeight = height;
        captureFrameRate = frameRate;
        captureBitrate = bitrate;
        captureMode = mode;
    }

    public void captureVideoStart() {
        videoCapturing = true;
    }

    public void captureVideoStop() {
        videoCapturing = false;
    }

    public void captureAudioStart() {
        audioCapturing = true;
    }

    public void captureAudioStop() {
        audioCapturing = false;
    }

    public void captureAudioMute() {
        audioMuted = true;
    }

    public void captureAudioUnmute() {
        audioMuted = false;
    }

    public void onRecvVideoCapturedPacket(ByteBuffer buffer, int length, long timestamp, int flags, int rotation, boolean mirror) {
        capturedVideoFrames++;
    }

    public void onRecvVideoCapturedFrame(byte[] data, int length, long timestamp, int rotation) {
        capturedVideoFrames++;
    }

    public void setAECParameters(int ns, int mode, int dsp) {
    }

    public void setAgcCompressdB(int targetDbfs, int compressionGainDb, int limiter) {
    }

    public void setOutputMute(int mute) {
        outputMute = mute;
    }

    public void setVolumeLevel(float level) {
        volumeLevel = level;
    }

    public void setOutputVolumeScale(float scale) {
        outputVolumeScale = scale;
    }

    public void setAudioPcmEnable(boolean enable) {
        audioPcmEnabled = enable;
    }

    /** Stops every stream. */
    public synchronized void release() {
        streams.clear();
        videoCapturing = false;
        audioCapturing = false;
    }

    public void destroy() {
        release();
        listener = null;
    }
}

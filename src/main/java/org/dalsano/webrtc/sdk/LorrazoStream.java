package org.dalsano.webrtc.sdk;

import android.graphics.Bitmap;

import com.baijiayun.VideoSink;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.dalsano.webrtc.sdk.audio.AudioSink;
import org.dalsano.webrtc.sdk.bean.LorrazoStreamConfig;

import rtc.Subscription;
import rtc.VideoInput;

import video.filter.FrameHook;

/**
 * The abstract stream API. create() always returns a LorrazoStreamImp built from the given config.
 */
public abstract class LorrazoStream {
    /**
     * The constants run from 0 to 270 degrees, so ordinal() follows that order. Reordering them
     * changes every ordinal.
     */
    public enum Rotation {
        /** Rotation by 0 degree. */
        KVideoRotation_0,
        /** Rotation by 90 degrees. */
        KVideoRotation_90,
        /** Rotation by 180 degrees. */
        KVideoRotation_180,
        /** Rotation by 270 degrees. */
        KVideoRotation_270,
    }

    /**
     * HORIZON_VERTICAL_MIRROR applies both flips.
     */
    public enum MirrorMode {
        NO_MIRROR, HORIZON_MIRROR, VERTICAL_MIRROR, HORIZON_VERTICAL_MIRROR
    }

    /**
     * Each call builds a separate stream and does not reuse an existing one.
     */
    public static LorrazoStream create(LorrazoStreamConfig config) {
        return new LorrazoStreamImp(config);
    }
    public abstract String getStreamId();
    public abstract String getUserId();
    public abstract String getRoomId();
    public abstract String getPublishUrl();
    public abstract boolean isPublishing();
    public abstract boolean isRecording();
    public abstract boolean isPlaying();
    public abstract boolean isAudioEnabled();
    public abstract boolean isVideoEnabled();
    public abstract void pause();
    public abstract void resume();
    public abstract void addObserver(LorrazoStreamObserver observer);
    public abstract void reconnect();
    public abstract void setRemoteUrl(String url);
    public abstract void addVideoSink(VideoSink videoSink);
    public abstract void addAudioSink(AudioSink audioSink);
    public abstract void setAudioMuted(boolean mute);
    public abstract void setVideoMuted(boolean mute);
    public abstract void start();
    public abstract boolean pushAudioData(byte [] pcmData, int sampleRate);
    public abstract void setSubscriptions(List<Subscription> list);
    public abstract void updateConfig(LorrazoStreamConfig newConfig);
    public abstract void setStatsObserver(FrameHook frameHook);
    public abstract void setVideoBitrate(int bitrate);
    public abstract void setVideoSource(VideoInput videoSource, int option);
    public abstract void setMirrorMode(LorrazoStream.MirrorMode mirrorMode);
    public abstract void setRotation(LorrazoStream.Rotation rotation);
    public abstract void setWatermark(Bitmap bitmap, int option);
    public abstract void setVolume(double volume);
    public abstract void startFileRecording(String filename, int flag);
    public abstract void startFilePlayback(String filename, int loop, int audioOnly);
    public abstract void setOrientation(int orientation);
    public abstract void startCamera();
    public abstract void stopCamera();
    public abstract void startCapture();
    public abstract void stopCapture();
    public abstract void setCameraFacing(int facing);
    public abstract void switchCamera();
    public abstract void enableBeauty();
    public abstract void disableBeauty();
    /**
     * Both the path and the bitmap are marked non-null.
     */
    public abstract void saveSnapshot(@NonNull String filpath, @NonNull Bitmap bitmap, int x, int y, double scale);
    public abstract void stopRecording();
    /**
     * Same as saveSnapshot, except that width and height also bound the region.
     */
    public abstract void saveCroppedSnapshot(@NonNull String filpath, @NonNull Bitmap bitmap, int x, int y, int width, int height, double scale);
    public abstract void removeVideoSink(VideoSink videoSink);
    public abstract void removeAudioSink(AudioSink audioSink);
    /**
     * Declares IOException, so a caller must handle file problems.
     */
    public abstract void startLocalRecording(@NonNull String filepath, String sourceType, String source, int fps, int bitrate, int audioOnly, int option, double scale) throws IOException;
    public abstract void setPublishAudio(boolean publish);
    public abstract void setPublishVideo(boolean publish);
    public abstract Map<String, String> getStatsMap();
    public abstract LorrazoStreamConfig getConfig();
    public abstract int getStatus();
    public abstract long getCreateTime();
}

/*
 * Declares the abstract surface of a media stream: identity and state queries, publish, record and
 * play controls, audio and video sinks, capture and preview settings, mirroring and rotation,
 * snapshots, file recording and playback, and stats. The static factory hands the config to
 * LorrazoStreamImp; every other member is abstract, so all behaviour comes from a subclass.
 */
package org.dalsano.webrtc.sdk;

import android.graphics.Bitmap;

import com.baijiayun.VideoSink;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.dalsano.webrtc.sdk.audio.AudioSink;
import org.dalsano.webrtc.sdk.bean.LorrazoStreamConfig;

import media.CaptureFormat;
import media.VideoCapturer;

import video.filter.FrameHook;

/**
 * The abstract stream API. create() always returns a LorrazoStreamImp built from the given config.
 */
public abstract class LorrazoStream {
    /**
     * Declaration order follows increasing angle, so ordinal times 90 gives the rotation:
     * KVideoRotation_270 has ordinal 3, and 3 × 90 = 270.
     */
    public enum b_2 {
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
     * No flip, a horizontal flip, a vertical flip, or both flips together, in that order.
     */
    public enum a_2 {
        NO_MIRROR, HORIZON_MIRROR, VERTICAL_MIRROR, HORIZON_VERTICAL_MIRROR
    }

    /**
     * Each call builds a new instance; nothing is cached or shared between calls.
     */
    public static LorrazoStream create(LorrazoStreamConfig config) {
        return new LorrazoStreamImp(config);
    }
    public abstract String o();
    public abstract String p();
    public abstract String getRoomId();
    public abstract String getPublishUrl();
    public abstract boolean isPublishing();
    public abstract boolean isRecording();
    public abstract boolean isPlaying();
    public abstract boolean q();
    public abstract boolean r();
    public abstract void U();
    public abstract void S();
    public abstract void x(LorrazoStreamObserver observer);
    public abstract void y();
    public abstract void z(String watermarkId);
    public abstract void c(VideoSink videoSink);
    public abstract void d(AudioSink audioSink);
    public abstract void setAudioMuted(boolean mute);
    public abstract void setVideoMuted(boolean mute);
    public abstract void V();
    public abstract boolean F(byte [] pcmData, int length);
    public abstract void G(List<CaptureFormat> previewSizes);
    /**
     * Takes a whole LorrazoStreamConfig, the same type that create() receives.
     */
    public abstract void updateConfig(LorrazoStreamConfig newConfig);
    public abstract void I(FrameHook frameHook);
    public abstract void R(int audioQuality);
    public abstract void K(VideoCapturer videoSource, int captureMode);
    public abstract void L(LorrazoStream.a_2 mirrorMode);
    public abstract void M(LorrazoStream.b_2 rotation);
    public abstract void N(Bitmap bitmap, int position);
    public abstract void J(double volume);
    public abstract void startFileRecording(String filename, int flag);
    public abstract void startFilePlayback(String filename, int loop, int audioOnly);
    public abstract void O(int volume);
    public abstract void v();
    public abstract void X();
    public abstract void w();
    public abstract void Y();
    public abstract void W(int bigStream);
    public abstract void switchCamera();
    public abstract void enableBeauty();
    public abstract void disableBeauty();
    public abstract void a(@NonNull String filpath, @NonNull Bitmap bitmap, int x, int y, double scale);
    public abstract void Z();
    public abstract void saveCroppedSnapshot(@NonNull String filpath, @NonNull Bitmap bitmap, int x, int y, int width, int height, double scale);
    public abstract void A(VideoSink videoSink);
    public abstract void removeAudioSink(AudioSink audioSink);
    /**
     * The only method here that declares a checked exception, so callers must catch or rethrow
     * IOException.
     */
    public abstract void startLocalRecording(@NonNull String filepath, String sourceType, String source, int fps, int bitrate, int audioOnly, int option, double scale) throws IOException;
    public abstract void g(boolean publish);
    public abstract void h(boolean publish);
    /**
     * Keys and values are both strings, so any numeric statistic reaches the caller as text to
     * parse.
     */
    public abstract Map<String, String> getStatsMap();
    public abstract LorrazoStreamConfig j();
    public abstract int l();
    public abstract long getCreateTime();
}

// Stand-in for the maker's native local-recording SDK (teamedialive): the settings of one recording
// and its listener. The SDK's own short member names are kept.
package com.baijiayun.teamedialive;

import android.view.SurfaceView;

public class TeaMediaLiveInfo {

    /** Receives the recording's progress and its encoded video (b) and audio (c) packets. */
    public interface a_2 {
        void a(long duration, long timestamp);

        void b(byte[] data, long length, long timestamp);

        void c(byte[] data, long length, long timestamp);
    }

    public final int videoSource;
    public final int audioSource;
    public final int videoBitrate;
    public final int audioBitrate;
    public final long startTimeUs;
    public final SurfaceView surfaceView;
    public final a_2 listener;
    public int frameRate;
    public int keyFrameRate;
    public int width;
    public int height;
    public int encodeMode;
    public boolean mirror;

    public TeaMediaLiveInfo(int videoSource, int audioSource, int videoBitrate, int audioBitrate, long startTimeUs,
            SurfaceView surfaceView, a_2 listener) {
        this.videoSource = videoSource;
        this.audioSource = audioSource;
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.startTimeUs = startTimeUs;
        this.surfaceView = surfaceView;
        this.listener = listener;
    }

    /** Sets the frame rate. */
    public void h(int frameRate) {
        this.frameRate = frameRate;
    }

    /** Sets the key frame rate. */
    public void g(int keyFrameRate) {
        this.keyFrameRate = keyFrameRate;
    }

    /** Sets the width. */
    public void o(int width) {
        this.width = width;
    }

    /** Sets the height. */
    public void n(int height) {
        this.height = height;
    }

    /** Sets the encode mode. */
    public void l(int mode) {
        this.encodeMode = mode;
    }

    /** Sets the mirror flag. */
    public void j(boolean mirror) {
        this.mirror = mirror;
    }
}

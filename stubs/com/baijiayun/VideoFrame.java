// Stand-in for the maker's WebRTC fork (com.baijiayun): a video frame over a buffer, with its rotation
// and time stamp, as the fork's Java class (no native code is involved). The fork's own short member
// names are kept.
package com.baijiayun;

import android.graphics.Matrix;

import java.nio.ByteBuffer;

public class VideoFrame {

    /** A frame buffer (a height, b release, c width, d retain, i to I420). */
    public interface Buffer {
        int a();

        void b();

        int c();

        void d();

        a_2 i();
    }

    /** An I420 buffer: g, e, h the Y, U and V planes, n, l, m their strides. */
    public interface a_2 extends Buffer {
        ByteBuffer g();

        ByteBuffer e();

        ByteBuffer h();

        int n();

        int l();

        int m();
    }

    /** A texture buffer: j the texture id, k the transform matrix. */
    public interface b_2 extends Buffer {
        enum a_2 {
            OES,
            RGB
        }

        int j();

        Matrix k();
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer not allowed to be null");
        }
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    /** Releases the frame's buffer. */
    public void b() {
        buffer.b();
    }

    /** Retains the frame's buffer. */
    public void d() {
        buffer.d();
    }

    /** The buffer. */
    public Buffer o() {
        return buffer;
    }

    /** Height after rotation. */
    public int p() {
        return rotation % 180 == 0 ? buffer.a() : buffer.c();
    }

    /** Width after rotation. */
    public int q() {
        return rotation % 180 == 0 ? buffer.c() : buffer.a();
    }

    /** Rotation in degrees. */
    public int r() {
        return rotation;
    }

    /** Time stamp in nanoseconds. */
    public long s() {
        return timestampNs;
    }
}

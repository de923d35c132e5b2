// Stand-in for the maker's WebRTC fork (com.baijiayun): a video track and the sinks its frames go to.
package com.baijiayun;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import media.VideoSource;

public class VideoTrack extends MediaStreamTrack {

    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

    public VideoTrack(String id) {
        super(id, "video");
    }

    /** Adds a sink the track's frames go to. */
    public void k(VideoSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    /** Removes a sink. */
    public void m(VideoSink sink) {
        sinks.remove(sink);
    }

    /** Takes the frames of a source: each NV21 frame goes to the sinks as an I420 frame. */
    void attach(VideoSource source) {
        source.addSink((nv21, width, height, rotation, timestampNs) -> {
            if (!d() || !g() || sinks.isEmpty()) {
                return;
            }
            VideoFrame frame = new VideoFrame(new I420Buffer(nv21, width, height), rotation, timestampNs);
            for (VideoSink sink : sinks) {
                sink.n(frame);
            }
            frame.b();
        });
    }

    /** An I420 buffer holding the planes of one NV21 frame. */
    private static final class I420Buffer implements VideoFrame.a_2 {
        private final int width;
        private final int height;
        private final ByteBuffer y;
        private final ByteBuffer u;
        private final ByteBuffer v;
        private int refCount = 1;

        I420Buffer(byte[] nv21, int width, int height) {
            this.width = width;
            this.height = height;
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            y = ByteBuffer.allocateDirect(width * height);
            y.put(nv21, 0, width * height);
            y.rewind();
            u = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
            v = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
            int uv = width * height;
            for (int row = 0; row < chromaHeight; row++) {
                for (int col = 0; col < chromaWidth; col++) {
                    int index = uv + row * width + col * 2;
                    v.put(index < nv21.length ? nv21[index] : 0);
                    u.put(index + 1 < nv21.length ? nv21[index + 1] : 0);
                }
            }
            u.rewind();
            v.rewind();
        }

        @Override
        public int a() {
            return height;
        }

        @Override
        public synchronized void b() {
            refCount--;
        }

        @Override
        public int c() {
            return width;
        }

        @Override
        public synchronized void d() {
            refCount++;
        }

        @Override
        public VideoFrame.a_2 i() {
            d();
            return this;
        }

        @Override
        public ByteBuffer g() {
            return y.slice();
        }

        @Override
        public ByteBuffer e() {
            return u.slice();
        }

        @Override
        public ByteBuffer h() {
            return v.slice();
        }

        @Override
        public int n() {
            return width;
        }

        @Override
        public int l() {
            return (width + 1) / 2;
        }

        @Override
        public int m() {
            return (width + 1) / 2;
        }
    }
}

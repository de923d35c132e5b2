// Stand-in for the maker's WebRTC fork (com.baijiayun): a video track and the sinks its frames go to.
package com.baijiayun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import media.VideoSource;

import p9.JavaI420Buffer;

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
            VideoFrame frame = new VideoFrame(JavaI420Buffer.fromNv21(nv21, width, height), rotation, timestampNs);
            for (VideoSink sink : sinks) {
                sink.n(frame);
            }
            frame.b();
        });
    }
}

// Stand-in for the maker's WebRTC fork (com.baijiayun): receives video frames.
package com.baijiayun;

public interface VideoSink {

    void n(VideoFrame frame);
}

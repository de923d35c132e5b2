// Stand-in for the maker's WebRTC fork (com.baijiayun): a video encoder factory and its codecs.
package com.baijiayun;

public interface VideoEncoderFactory {

    /** The codecs the factory can encode. */
    VideoCodecInfo[] a();
}

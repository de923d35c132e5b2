// Stand-in for the maker's WebRTC fork (com.baijiayun): a video decoder factory.
package com.baijiayun;

public interface VideoDecoderFactory {
}

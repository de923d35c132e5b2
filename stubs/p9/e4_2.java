// Stand-in for the maker's WebRTC fork internals (p9): the converter of GL texture frames to I420. No
// GL context exists here, so a texture's pixels cannot be read: the frames it gives are blank.
package p9;

import com.baijiayun.VideoFrame;

public class e4_2 {

    /** Converts a texture buffer to I420. */
    public VideoFrame.a_2 convert(VideoFrame.b_2 textureBuffer) {
        return JavaI420Buffer.allocate(textureBuffer.c(), textureBuffer.a());
    }
}

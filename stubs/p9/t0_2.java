// Stand-in for the maker's WebRTC fork internals (p9): the software video encoder factory and its
// codecs.
package p9;

import com.baijiayun.VideoCodecInfo;

import java.util.HashMap;

public class t0_2 {

    /** The codecs encoded in software. */
    public VideoCodecInfo[] d() {
        return new VideoCodecInfo[]{
                new VideoCodecInfo("VP8", new HashMap<>()),
                new VideoCodecInfo("VP9", new HashMap<>())
        };
    }
}

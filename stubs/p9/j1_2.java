// Stand-in for the maker's WebRTC fork internals (p9): the default video encoder factory. No codec is
// run here; it lists the codecs the fork offers (VP8 and VP9 in software, H.264 when the device has a
// hardware encoder).
package p9;

import com.baijiayun.MediaCodecVideoEncoder;
import com.baijiayun.VideoCodecInfo;
import com.baijiayun.VideoEncoderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j1_2 implements VideoEncoderFactory {

    private final m1_2.b_2 sharedContext;
    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;

    public j1_2(m1_2.b_2 sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.sharedContext = sharedContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }

    @Override
    public VideoCodecInfo[] a() {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        codecs.add(new VideoCodecInfo("VP8", new HashMap<>()));
        codecs.add(new VideoCodecInfo("VP9", new HashMap<>()));
        if (MediaCodecVideoEncoder.x()) {
            Map<String, String> params = new HashMap<>();
            params.put("level-asymmetry-allowed", "1");
            params.put("packetization-mode", "1");
            params.put("profile-level-id", enableH264HighProfile && MediaCodecVideoEncoder.w() ? "640c1f" : "42e01f");
            codecs.add(new VideoCodecInfo("H264", params));
        }
        return codecs.toArray(new VideoCodecInfo[0]);
    }
}

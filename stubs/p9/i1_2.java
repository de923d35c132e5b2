// Stand-in for the maker's WebRTC fork internals (p9): the default video decoder factory; no codec is
// run here.
package p9;

import com.baijiayun.VideoDecoderFactory;

public class i1_2 implements VideoDecoderFactory {

    private final m1_2.b_2 sharedContext;

    public i1_2(m1_2.b_2 sharedContext) {
        this.sharedContext = sharedContext;
    }
}

// Stand-in for the maker's WebRTC fork (com.baijiayun): a video codec, a its name and b its
// parameters.
package com.baijiayun;

import java.util.HashMap;
import java.util.Map;

public class VideoCodecInfo {

    public final String a;
    public final Map<String, String> b;

    public VideoCodecInfo(String name, Map<String, String> params) {
        this.a = name;
        this.b = params == null ? new HashMap<>() : params;
    }
}

/*
 * Holds public, mutable SDK settings with defaults, including lists of log server addresses and
 * per-stream encoding parameters, both starting empty rather than null.
 */
package bjy.rtc;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {

    public int keyframeInterval = 2000;
    public boolean enabled = true;
    public String resolutionConfig = "15,600,7,10";
    public List<String> logServerUrls = new ArrayList<String>();
    public List<StreamParams> streams = new ArrayList<StreamParams>();

    /**
     * All fields are public and start at 0 or null.
     */
    public static class StreamParams {
        public String name;
        public int width;
        public int height;
        public int audioMaxBitrate;
        public int minBitrate;
        public int maxBitrate;
        public int maxFramerate;
    }
}

// Stand-in for the maker's native live player SDK (liveplayer): the speaker track's settings. The
// SDK's own short member names are kept.
package com.baijia.baijiashilian.liveplayer;

public class WebRtcAudioTrack {

    private static int audioMode;
    private static int resets;

    /** Resets the audio track. */
    public static void t() {
        resets++;
    }

    /** Sets the audio mode the track plays in. */
    public static void r(int mode) {
        audioMode = mode;
    }
}

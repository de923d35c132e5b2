// Stand-in for the maker's native live player SDK (liveplayer): the microphone recorder's settings and
// its state listener. The SDK's own short member names are kept.
package com.baijia.baijiashilian.liveplayer;

public class WebRtcAudioRecord {

    /** Told whether the microphone delivers data. */
    public interface a_2 {
        void a(boolean hasData);
    }

    private static a_2 listener;
    private static int audioSource;

    /** Sets the microphone state listener. */
    public static void w(a_2 recordListener) {
        listener = recordListener;
    }

    /** Sets the audio source the microphone records from. */
    public static void x(int source) {
        audioSource = source;
    }
}

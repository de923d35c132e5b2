// Stand-in for the maker's native local-recording SDK (teamedialive): the microphone side. It counts
// the PCM data handed to it.
package com.baijiayun.teamedialive;

public class TeaMediaAudioRecord {

    private static long pcmBytes;
    private static long lastTimestamp;

    /** Takes one block of PCM data from the capture thread. */
    public static synchronized void OnPcmData(byte[] data, int size, long timestamp) {
        pcmBytes += size;
        lastTimestamp = timestamp;
    }
}

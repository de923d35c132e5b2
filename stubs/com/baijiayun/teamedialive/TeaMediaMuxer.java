// Stand-in for the maker's native local-recording SDK (teamedialive): the MP4 muxer. No file is
// written here; it records the open file and what was written to it. The SDK's own short member
// names are kept.
package com.baijiayun.teamedialive;

public class TeaMediaMuxer {

    public static String path;
    public static int width;
    public static int height;
    public static int keyFrameRate;
    public static int sampleRate;
    public static int channelCount;
    public static long videoBytes;
    public static long audioBytes;
    public static long lastVideoTimestamp;

    /** Opens the output file. */
    public static synchronized void c(String outputPath, int videoWidth, int videoHeight, int keyFrames,
            int audioSampleRate, int audioChannels) {
        path = outputPath;
        width = videoWidth;
        height = videoHeight;
        keyFrameRate = keyFrames;
        sampleRate = audioSampleRate;
        channelCount = audioChannels;
        videoBytes = 0;
        audioBytes = 0;
    }

    /** Writes an encoded video packet. */
    public static synchronized void f(byte[] data, int length, long timestamp) {
        videoBytes += length;
        lastVideoTimestamp = timestamp;
    }

    /** Writes an encoded audio packet. */
    public static synchronized void e(byte[] data, int length) {
        audioBytes += length;
    }
}

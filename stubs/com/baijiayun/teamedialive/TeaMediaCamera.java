// Stand-in for the maker's native local-recording SDK (teamedialive): the camera side. It keeps the
// colour format and counts the frames handed to it. The SDK's own short member names are kept.
package com.baijiayun.teamedialive;

public class TeaMediaCamera {

    private static TeaMediaCamera instance;
    private static long frames;
    private static long lastTimestamp;

    private int colorFormat;

    /** The single camera. */
    public static synchronized TeaMediaCamera T() {
        if (instance == null) {
            instance = new TeaMediaCamera();
        }
        return instance;
    }

    /** Sets the colour format frames are delivered in. */
    public void t0(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    /** Takes one YUV frame from the capture thread. */
    public static synchronized void OnYuvData(byte[] data, int size, long timestamp) {
        frames++;
        lastTimestamp = timestamp;
    }
}

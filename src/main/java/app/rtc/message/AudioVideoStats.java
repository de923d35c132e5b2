package app.rtc.message;

/**
 * The audio and video figures of one pulled stream, as the link_info_res debug reply reports
 * them. Buffer lengths and the longest buffer are in milliseconds.
 */
public class AudioVideoStats {
    public double audioBufferLength;
    public int audioBytesPerSecond;
    public int audioLossRate;
    public double videoBufferLength;
    public int videoBytesPerSecond;
    public int videoLossRate;
    public double bufferTimeMax;
    public int linkType;
}

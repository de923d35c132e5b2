package rtc.report;

/**
 * Bitrates of one stream in kbps.
 */
public class AudioTrackInfo {
    public double audioSendBitrate;
    public double videoSendBitrate;
    public double audioRecvBitrate;
    public double videoRecvBitrate;
}

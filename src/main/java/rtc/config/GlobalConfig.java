package rtc.config;

/**
 * Audio processing and encoder settings of the local stream. Every processing switch starts on
 * except the AEC dump, with OPUS at 32 kbps.
 */
public class GlobalConfig {
    public boolean echoCancellation = true;
    public boolean noiseSuppression = true;
    public boolean autoGainControl = true;
    public boolean highpassFilter = true;
    public boolean delayAgnosticAec = true;
    public boolean aecDumpEnabled = false;
    /**
     * Encoder bitrate in kbps.
     */
    public int bitrate = 32;
    public AudioCodec codec = AudioCodec.OPUS;

    public enum AudioCodec {
        OPUS
    }

    @Override
    public String toString() {
        return "{aec=" + echoCancellation + ", ns=" + noiseSuppression + ", agc=" + autoGainControl
                + ", highpass=" + highpassFilter + ", daaec=" + delayAgnosticAec + ", aecDump=" + aecDumpEnabled
                + ", bitrate=" + bitrate + ", codec=" + codec + "}";
    }
}

package media;

/**
 * The local microphone source of the audio tracks, with the processing constraints it was created
 * with. Capture itself runs in the audio device module.
 */
public class AudioSource {
    private final boolean echoCancellation;
    private final boolean autoGainControl;
    private final boolean noiseSuppression;
    private volatile boolean disposed;

    public AudioSource(boolean echoCancellation, boolean autoGainControl, boolean noiseSuppression) {
        this.echoCancellation = echoCancellation;
        this.autoGainControl = autoGainControl;
        this.noiseSuppression = noiseSuppression;
    }

    public boolean isEchoCancellation() {
        return echoCancellation;
    }

    public boolean isAutoGainControl() {
        return autoGainControl;
    }

    public boolean isNoiseSuppression() {
        return noiseSuppression;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}

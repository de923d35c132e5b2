package player;

/**
 * Events of one pull-stream player, delivered on the main thread.
 */
public interface PlayerListener {
    void onPrepared();

    void onVideoSizeChanged(int width, int height);

    /**
     * The stream reached its end.
     */
    void onStreamFinished();

    /**
     * Playback stopped before the end, because the player was released.
     */
    void onStreamStopped();

    void onPlayError(int what, int extra);

    /**
     * Informational events of the player, such as buffering start and end.
     */
    void onPlayerEvent(int event);
}

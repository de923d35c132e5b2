package app.listener;

/**
 * Told when a seek has finished and playback goes on from the new position.
 */
public interface ErrorCallback {
    void onSeekComplete();
}

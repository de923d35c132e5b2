package app.listener;

/**
 * Told when the player starts and stops waiting for data.
 */
public interface ErrorListener {
    void onBuffering(boolean buffering);
}

package app.listener;

/**
 * Told when an advertisement before or after the video starts and ends.
 */
public interface AdListener {
    void onAdStateChanged(boolean playing);
}

package app.listener;

/**
 * Told when a seek starts.
 */
public interface SeekListener {
    /**
     * @param position target position, seconds
     */
    void onSeekTo(int position);
}

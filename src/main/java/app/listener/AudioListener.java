package app.listener;

/**
 * Told the playing position about once a second while a video plays.
 */
public interface AudioListener {
    /**
     * @param currentTime position, seconds
     * @param duration    length of the video, seconds
     */
    void onPlayingTimeChange(int currentTime, int duration);
}

package app.listener;

/**
 * Told how much of the video is buffered, about once a second while a video plays.
 */
public interface StatsLogger {
    void onBufferingUpdate(int bufferedPercentage);
}

package app.display;

/**
 * Told the size of the decoded video when it becomes known or changes.
 */
public interface MediaInfo {
    void onVideoSizeChanged(int width, int height);
}

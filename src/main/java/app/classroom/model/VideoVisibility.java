package app.classroom.model;

/**
 * Whether other students' video is hidden, and whether that setting came from cache.
 */
public class VideoVisibility {
    public boolean isCache;
    public boolean disabled;

    public VideoVisibility(boolean isCache, boolean disabled) {
        this.isCache = isCache;
        this.disabled = disabled;
    }
}

package preview;

/**
 * Shows an image of the chat in a larger view.
 */
public interface ImagePreview {
    void show(String url);
}

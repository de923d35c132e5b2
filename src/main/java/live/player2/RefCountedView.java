/*
 * Pairs a video renderer with a string key and a reference count, plus visible, attached and
 * pinned flags. Callers change the count through retain() and release() and read it back to decide
 * when the view is no longer used.
 */
package live.player2;

public class RefCountedView {
    private String key = null;
    private VideoPlayer view = null;
    private int count;
    private boolean visible;
    private boolean attached;
    private boolean pinned;

    public RefCountedView(String identity) {
        key = identity;

        // The key-only constructor starts the count at -1, while the renderer constructor leaves
        // it at 0.
        count = -1;
    }

    public RefCountedView(VideoPlayer videoRenderer, String identity) {
        view = videoRenderer;
        key = identity;
    }

    /**
     * No lower or upper bound is checked, so the count can go below zero.
     */
    public void retain() {
        count++;
    }

    public void release() {
        count--;
    }

    @Deprecated
    public void destroy() {
        view.getDateFormat();
        key = null;
        count = 0;
    }

    public int getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public VideoPlayer getView() {
        return view;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public void setView(VideoPlayer view) {
        this.view = view;
    }
}

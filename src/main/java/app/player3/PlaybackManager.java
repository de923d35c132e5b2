package app.player3;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses a video can be played from, in order of preference (one per CDN), and which one
 * is in use. When one fails the player moves on to the next.
 */
public class PlaybackManager {
    private final List<String> urls = new ArrayList<>();
    private int index;

    public PlaybackManager(String url) {
        if (url != null) {
            urls.add(url);
        }
    }

    public PlaybackManager(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                if (url != null) {
                    this.urls.add(url);
                }
            }
        }
    }

    /**
     * The address in use, or null when there is none.
     */
    public String getCurrentUrl() {
        return index < urls.size() ? urls.get(index) : null;
    }

    /**
     * Moves to the next address; false when none is left.
     */
    public boolean moveToNext() {
        if (index + 1 >= urls.size()) {
            return false;
        }
        index++;
        return true;
    }
}

package app.video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.media.Quality;

/**
 * The video a VOD player plays: title, length and the address of each definition it has.
 */
public class VideoInfo {
    public long videoId;
    public String title;
    /**
     * Seconds.
     */
    public int duration;
    public Quality definition;
    /**
     * Address of each definition, in the order the server gave them.
     */
    public final Map<Quality, String> urls = new LinkedHashMap<>();
    /**
     * The video's file id and the viewer's guid, both sent with the play statistics.
     */
    public String fid;
    public String guid;
    /**
     * The account the video belongs to.
     */
    public Partner partner = new Partner();
    /**
     * Seconds between two progress reports of the play statistics.
     */
    public int intervalSeconds = 120;

    public List<Quality> getDefinitions() {
        return new ArrayList<>(urls.keySet());
    }

    public String getUrl(Quality quality) {
        return urls.get(quality);
    }

    public static class Partner {
        public long id;
    }
}

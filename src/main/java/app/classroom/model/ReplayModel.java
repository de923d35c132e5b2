/*
 * Describes a replay list for a room: its id, loop flag, count, finished flag and items, each item
 * with a cover image and a url.
 */
package app.classroom.model;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ReplayModel {
    @SerializedName("id")
    public String id;
    @SerializedName("is_loop")
    public boolean isLoop;
    @SerializedName("room_id")
    public String roomId;
    public int count;
    public boolean finished;
    @SerializedName("list")
    public List<ReplayItem> list;

    public static class ReplayItem {
        @SerializedName("cover")
        public String cover;
        @SerializedName("url")
        public String url;
    }
}

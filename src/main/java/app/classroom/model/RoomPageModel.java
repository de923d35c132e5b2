package app.classroom.model;

import app.model2.BaseMessage;
import com.google.gson.annotations.SerializedName;

public class RoomPageModel extends BaseMessage {

    @SerializedName("id")
    public String id;
    public String tag;
    public int page;
    @SerializedName("category_counts")
    public Bounds categoryCounts;
    @SerializedName("self_page_count")
    public int selfPageCount;
    @SerializedName("last_time")
    public long lastTime;
    @SerializedName("from")
    public UserModel from;
    /**
     * timestamp2 is separate from the inherited timestamp and from lastTime.
     */
    public long timestamp2;
    /**
     * For a sent question: its status, its text and the paging of the whole question list.
     */
    public int status;
    public String content;
    @SerializedName("page_info")
    public PageInfo pageInfo;

    public static class PageInfo {
        public int total;
    }
}

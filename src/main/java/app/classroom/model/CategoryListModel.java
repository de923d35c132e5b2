package app.classroom.model;

import app.model2.BaseMessage;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class CategoryListModel extends BaseMessage {

    @SerializedName("category_counts")
    public Bounds categoryCounts;
    /**
     * last_time is read as a long. The cursor and items fields sit alongside the counts.
     */
    @SerializedName("last_time")
    public long lastTime;
    public String name;
    public int count;
    public String cursor;
    public List<ItemEntry> items;
    /**
     * For a published question: its id, its status and the paging of the whole question list.
     */
    public String id;
    public int status;
    @SerializedName("page_info")
    public RoomPageModel.PageInfo pageInfo;
}

/*
 * Reports list statistics for a message: whether it concerns the current user, a total, category
 * counts, the user's own page count, a forbid flag and the lists themselves.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ListStatsModel extends BaseMessage {
    @SerializedName("is_self")
    public boolean isSelf;
    public int total;
    @SerializedName("category_counts")
    public Bounds categoryCounts;
    @SerializedName("self_page_count")
    public int selfPageCount;
    @SerializedName("forbid_status")
    public boolean forbidStatus;
    @SerializedName("list")
    public List<ListItemModel> list;
}

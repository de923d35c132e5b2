/*
 * Describes one list with its id, title, total, last time, finished flag, status and items.
 */
package app.classroom.model;

import androidx.annotation.Nullable;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ListItemModel extends BaseModel {
    public String id, title;
    public int total;
    @SerializedName("last_time")
    public long lastTime;
    public boolean finished;
    public int status;
    @SerializedName("item_list")
    public List<ItemEntry> itemList;

    /**
     * Two lists are equal when their ids match, whatever their other fields hold; hashCode also
     * uses only the id and gives 0 for a null id.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof ListItemModel && ((ListItemModel) obj).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}

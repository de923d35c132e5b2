/*
 * One cursor-paged slice of item records, with the total, the category counts, the current cursor
 * and a nextCursor.
 */
package app.model;

import app.base.BaseLoginMessage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemPage extends BaseLoginMessage {
    public String cursor;
    public String nextCursor;
    public int total;

    @SerializedName(value = "category_counts")
    public CategoryCounts categoryCounts;

    public List<ItemRecord> items;
}

/*
 * Page of item groups parsed from JSON: the groups list, the category counts, a forbidden flag
 * read from forbid_status and a self page count.
 */
package app.model;

import app.base.BaseLoginMessage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryPage extends BaseLoginMessage {

    @SerializedName("list")
    public List<ItemGroup> groups;

    @SerializedName(value = "category_counts")
    public CategoryCounts categoryCounts;

    @SerializedName(value = "forbid_status")
    public boolean forbidden;

    @SerializedName(value = "self_page_count")
    public int selfPageCount;
}

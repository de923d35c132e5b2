/*
 * One submission: its id, index, creating member, submit time, title, category counts and a self
 * page count, with id and creator read from the keys id and from.
 */
package app.model;

import app.base.BaseLoginMessage;

import com.google.gson.annotations.SerializedName;

public class SubmitInfo extends BaseLoginMessage {
    public int index;

    @SerializedName(value = "id")
    public String submitId;

    @SerializedName(value = "from")
    public Member creator;

    public long submitTime;
    public String title;

    @SerializedName(value = "category_counts")
    public CategoryCounts categoryCounts;

    @SerializedName(value = "self_page_count")
    public int selfPageCount;
}

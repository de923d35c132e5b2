/*
 * View, like and share counts with a label; is_self arrives as an integer.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class ViewerStats extends BaseModel {

    public int viewCount;
    public int likeCount;
    public int shareCount;
    public String label;
    @SerializedName("is_self")
    public int self;
}

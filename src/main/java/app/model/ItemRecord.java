/*
 * An item's title and numeric id, plus the member it came from.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ItemRecord extends app.classroom.model.BaseModel {
    public String title;
    public long itemId;

    @SerializedName(value = "from")
    public Member sender;
}

/*
 * Reference to a user in a class, with its ids as strings plus an index and a selected flag.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class UserRef extends BaseModel {

    @SerializedName("id")
    public String id;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("from_uid")
    public String fromUid;

    @SerializedName("class_id")
    public String classId;

    public int index;

    public boolean selected;
}

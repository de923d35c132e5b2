/*
 * Holds a single user id, read from user_id.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class UserIdModel extends BaseModel {
    @SerializedName("user_id")
    public String userId;
}

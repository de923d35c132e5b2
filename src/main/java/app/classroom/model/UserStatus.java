/*
 * Per-user presence record. Leave, active, hang-up and tutor states come as ints rather than
 * booleans, alongside the user's number, name, id and an index.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class UserStatus extends BaseModel {
    @SerializedName("user_number")
    public String userNumber;

    public long id;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("is_leave")
    public int isLeave;

    @SerializedName("is_active")
    public int isActive;

    @SerializedName("is_hang_up")
    public int isHangUp;

    @SerializedName("is_tutor")
    public int isTutor;

    public int index;
}

/*
 * Gson model mapping is_hang_up to an int and user_number to a string.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class HangUpInfo extends BaseModel{

    @SerializedName("is_hang_up")
    public int hangUp;

    @SerializedName("user_number")
    public String userNumber;
}

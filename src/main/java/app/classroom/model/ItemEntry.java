/*
 * One list entry: a timestamp, the sending user read from the from key, and its content.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class ItemEntry extends BaseModel {

    public long time;
    @SerializedName("from")
    public UserModel sender;
    public String content;

}

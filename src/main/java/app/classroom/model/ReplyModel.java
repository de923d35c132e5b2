/*
 * One reply message: the sending user, its content and an active flag read from is_active.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import com.google.gson.annotations.SerializedName;

public class ReplyModel extends BaseMessage {

    @SerializedName("from")
    public UserModel sender;
    public String content;
    @SerializedName("is_active")
    public boolean isActive;
}

/*
 * One snippet message: an active flag, whether more follow, a count, content, a start time,
 * whether it went to all, and the users who took part and who submitted.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import java.util.List;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SnippetDetail extends BaseMessage {
    @SerializedName("is_active")
    public boolean isActive;
    @SerializedName("has_more")
    public boolean hasMore;
    @Expose
    public boolean checked;
    public int count;
    public String content;
    @SerializedName("time_start")
    public long timeStart;
    @SerializedName("to_all")
    public boolean toAll;
    @SerializedName("user_participated")
    public List<UserModel> userParticipated;
    @SerializedName("user_submitted")
    public List<UserModel> userSubmitted;
}

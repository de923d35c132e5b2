/*
 * A message sent either to everyone or to a listed set of users, with its sender, content, a send
 * type and a target count.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class SendTargetModel extends BaseMessage {

    @SerializedName("from")
    public UserModel sender;

    @SerializedName("to_all")
    public boolean toAll;
    @SerializedName("to_user_list")
    public List<UserTarget> toUserList;
    public int sendType;
    public int targetCount;
    public String content;

    /**
     * One recipient, given by id and name; these fields have no name mapping, so Gson reads them
     * as userId and userName.
     */
    public static class UserTarget {

        public String userId;
        public String userName;

        public UserTarget(String userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }
    }
}

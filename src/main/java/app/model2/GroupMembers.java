/*
 * Message describing group moves: for each target group id, the users added and the group each
 * came from.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupMembers extends BaseMessage {

    @SerializedName("groups")
    public List<GroupChange> groups;
    /**
     * Non-static inner class, unlike MemberChange, so an instance is tied to an enclosing
     * GroupMembers.
     */
    public class GroupChange {
        @SerializedName("id")
        public int id; // 新组id
        @SerializedName("members_added")
        public List<MemberChange> membersAdded;
    }

    public static class MemberChange {

        @SerializedName("user_number")
        public String userNumber; // 用户id
        @SerializedName("prev_group")
        public int prevGroup; // 用户来源组id

    }
}

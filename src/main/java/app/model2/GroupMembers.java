package app.model2;

import lo.c_2;

import java.util.List;

public class GroupMembers extends BaseMessage {

    @c_2("groups")
    public List<GroupChange> groups;
    /**
     * Inner class, not static, so every GroupChange needs an enclosing GroupMembers instance.
     */
    public class GroupChange {
        @c_2("id")
        public int id; // 新组id
        @c_2("members_added")
        public List<MemberChange> membersAdded;
    }

    /**
     * prevGroup is 0 when unset.
     */
    public static class MemberChange {

        @c_2("user_number")
        public String userNumber; // 用户id
        @c_2("prev_group")
        public int prevGroup; // 用户来源组id

    }
}

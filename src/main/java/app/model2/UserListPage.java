package app.model2;

import lo.c_2;

import java.util.List;

/**
 * One page of users for a group; hasMore is false unless set.
 */
public class UserListPage extends BaseMessage {
    @c_2("user_list")
    public List<UserMediaState> userList;
    @c_2("group")
    public int group;
    @c_2("has_more")
    public boolean hasMore;

    /**
     * Adds only video and audio flags to the UserInfoBase fields.
     */
    public static class UserMediaState extends UserInfoBase {
        @c_2("video_on")
        public boolean videoOn;
        @c_2("audio_on")
        public boolean audioOn;
    }
}

/*
 * One page of a user list: users with their audio and video flags, a group number, and has_more
 * telling whether another page follows.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListPage extends BaseMessage {
    @SerializedName("user_list")
    public List<UserMediaState> userList;
    @SerializedName("group")
    public int group;
    @SerializedName("has_more")
    public boolean hasMore;

    public static class UserMediaState extends UserInfoBase {
        @SerializedName("video_on")
        public boolean videoOn;
        @SerializedName("audio_on")
        public boolean audioOn;
    }
}

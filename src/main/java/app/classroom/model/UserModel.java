/*
 * Represents a room user read from the payload and exposes it through the Attachment interface.
 * There, the display name is the id, the path is the number, the label is the avatar, the layout
 * is the platform, the position is the group and the extras are the WebRTC info. Equality matches
 * on either id or number. Transient fields hold local state that Gson skips.
 */
package app.classroom.model;

import android.text.TextUtils;
import app.model2.GroupListMessage;
import app.room.LiveConstants;
import java.util.Date;
import java.util.Map;
import com.google.gson.annotations.SerializedName;
import model2.Attachment;

/**
 * 用户模型
 */

public class UserModel extends BaseModel implements Attachment {

    @SerializedName("id")
    public String userId;
    @SerializedName("number")
    public String number;
    @SerializedName("type")
    public LiveConstants.UserRole type;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    /**
     * Reading accepts both the snake_case and camelCase keys, while writing uses end_type; the
     * same holds for each field below with an alternate name.
     */
    @SerializedName(value = "end_type", alternate = "endType")
    public LiveConstants.ClientPlatform endType;
    @SerializedName("status")
    public LiveConstants.PresenceState status;
    @SerializedName("group")
    public int groupId;
    /**
     * Transient, so this chat-forbid state never reaches JSON and starts false.
     */
    public transient boolean forbidChat;
    @SerializedName(value = "audio_state", alternate = "audioState")
    public LiveConstants.DeviceState audioState;
    @SerializedName(value = "video_state", alternate = "videoState")
    public LiveConstants.DeviceState videoState;
    @SerializedName(value = "is_audition", alternate = "isAudition")
    public boolean audition;
    @SerializedName(value = "audition_duration", alternate = "auditionDuration")
    public int auditionDuration;
    @SerializedName(value = "webrtc_info", alternate = "webrtcInfo")
    public Map<String, Object> webrtcInfo;
    @SerializedName("camera_cover")
    public String cameraCover;
    @SerializedName("replace_user_number")
    public String replaceUserNumber;
    @SerializedName("user_number_replace_me")
    public String userNumberReplaceMe;
    public GroupListMessage.GroupItem paging;
    public Date createdAt;
    public String lastReply;
    public transient String tag;
    public transient String extra;
    @SerializedName(value = "session_id", alternate = "sessionId")
    public String sessionId;
    /**
     * The enter reply's ext_info, sent back with the user on the room server login.
     */
    @SerializedName("ext_info")
    public String attachInfo;
    @SerializedName("custom_status")
    public String customStatus;
    /**
     * Local enter settings, not part of the payload: an invisible login, the code that asks for
     * one, and the custom string sent as customstr on room enter.
     */
    public transient boolean invisibleLogin;
    public transient String invisibleCode;
    public transient String customParams;

    /**
     * Maps null and "" alike to "", so text stored through it is never null.
     */
    private static String emptyIfNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Builds a user from any Attachment by reading the interface getters back into the matching
     * fields. The id, type and platform are copied as given, while null name, number and avatar
     * become "".
     */
    public static UserModel fromUser(Attachment user) {
        UserModel userModel = new UserModel(user.getDisplayName());
        userModel.type = user.getType();
        userModel.name = emptyIfNull(user.getName());
        userModel.number = emptyIfNull(user.getPath());
        userModel.avatar = emptyIfNull(user.getLabel());
        userModel.endType = user.getLayout();
        return userModel;
    }

    public UserModel(String userId) {
        this.userId = userId;
    }

    @Override
    public String getDisplayName() {
        return userId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return avatar;
    }

    /**
     * Overwrites id, number, type, name, avatar, platform, status, WebRTC info and camera cover.
     * The group, audition, device states and transient fields keep their current values, and the
     * WebRTC map is shared rather than copied.
     */
    public void copyFrom(UserModel userModel) {
        this.userId = emptyIfNull(userModel.userId);
        this.number = emptyIfNull(userModel.number);
        this.type = userModel.type;
        this.name = emptyIfNull(userModel.name);
        this.avatar = emptyIfNull(userModel.avatar);
        this.endType = userModel.endType;
        this.status = userModel.status;
        this.webrtcInfo = userModel.webrtcInfo;
        this.cameraCover = emptyIfNull(userModel.cameraCover);
    }

    public UserModel() {
    }

    /**
     * Leaves userId and number null; because TextUtils.equals treats two nulls as equal, two users
     * built this way compare equal.
     */
    public UserModel(String name, String label, LiveConstants.UserRole type) {
        this.name = emptyIfNull(name);
        this.avatar = emptyIfNull(label);
        this.type = type;
    }

    @Override
    public String getPath() {
        return number;
    }

    @Override
    public LiveConstants.UserRole getType() {
        return type;
    }

    @Override
    public LiveConstants.ClientPlatform getLayout() {
        return endType;
    }

    @Override
    public int getPosition() {
        return groupId;
    }

    @Override
    public String getCode() {
        return userNumberReplaceMe;
    }

    @Override
    public Map<String, Object> getExtras() {
        return webrtcInfo;
    }

    /**
     * True when this user's replace_user_number equals the other's path and this user's number
     * equals the other's code. Example: user A has number 7 and replacement 9, and user B has
     * number 9 and user_number_replace_me 7; comparing A to B gives true.
     */
    @Override
    public boolean isSameAs(Attachment other) {
        return TextUtils.equals(getValue(), other.getPath()) &&
                TextUtils.equals(getPath(), other.getCode());
    }

    @Override
    public String getValue() {
        return replaceUserNumber;
    }

    /**
     * Users are equal when their ids match or, failing that, their numbers match; two null ids
     * count as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof UserModel) {
            UserModel other = (UserModel) o;
            return TextUtils.equals(userId, other.userId) || TextUtils.equals(number,
                    other.number);
        }
        return false;
    }

    /**
     * A constant hash keeps equal users in one bucket, because equality can rest on either the id
     * or the number and no single field's hash would agree in both cases.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Lists identity, role, platform, status, group and the chat flag only.
     */
    @Override
    public String toString() {
        return "LPUserModel{" +
                "userId='" + userId + '\'' +
                ", number='" + number + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", endType=" + endType +
                ", status=" + status +
                ", groupId=" + groupId +
                ", isForbidChat=" + forbidChat +
                '}';
    }

    public String getNumber() {
        return number;
    }

    public String getId() {
        return userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns this same instance, not a copy.
     */
    public UserModel asUserModel() {
        return this;
    }
}

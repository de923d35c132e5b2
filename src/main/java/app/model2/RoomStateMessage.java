package app.model2;

import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;

/**
 * muted and roomState carry no annotation; the other fields do. Int fields default to 0.
 */
public class RoomStateMessage extends BaseMessage {
    @SerializedName("class_switch")
    public int classSwitch;
    @SerializedName("speak_state")
    public LiveConstants.LimitType speakState;
    public boolean muted;
    public int roomState;
    @SerializedName("link_type")
    public LiveConstants.TransportProtocol linkType;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
    @SerializedName("user_count")
    public int userCount;
    @SerializedName("group")
    public int group;
}

package app.model2;

import app.room.LiveConstants;
import lo.c_2;

/**
 * muted and roomState carry no annotation; the other fields do. Int fields default to 0.
 */
public class RoomStateMessage extends BaseMessage {
    @c_2("class_switch")
    public int classSwitch;
    @c_2("speak_state")
    public LiveConstants.LimitType speakState;
    public boolean muted;
    public int roomState;
    @c_2("link_type")
    public LiveConstants.TransportProtocol linkType;
    @c_2("teacher_switchable")
    public int teacherSwitchable;
    @c_2("user_count")
    public int userCount;
}

package app.room;

import com.baijiayun.livecore.models.launch.LPRoomInfo;

/**
 * The room a class switch leaves and the room it leads to.
 */
public class RoomSwitchInfo {
    public LPRoomInfo currentRoom;
    /**
     * The parent room from a sub-room, the entered room from the parent room; null when the room
     * has no relation class.
     */
    public LPRoomInfo targetRoom;
}

package app.model2;

import com.google.gson.annotations.SerializedName;

/**
 * A room switch: mode 0 switches to the main room, -1 resets the switch, and roomId names the
 * target room (empty for any).
 */
public class RoomSwitchMessage extends BaseMessage {

  public int mode;

  @SerializedName("room_id")
  public String roomId;
}

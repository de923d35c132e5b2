package app.model2;

import com.google.gson.annotations.SerializedName;

/**
 * The chat bans on the current user: the room-wide (super group) and the group duration, in
 * seconds; 0 or below means no ban.
 */
public class ForbidListMessage extends BaseMessage {

  @SerializedName("super_group_duration")
  public long superGroupDuration;

  @SerializedName("group_duration")
  public long groupDuration;
}

/*
 * Message with a duration and a super_duration value, both plain ints.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class DurationMessage extends BaseMessage {

  @SerializedName("duration")
  public int duration;

  @SerializedName("super_duration")
  public int superDuration;
}

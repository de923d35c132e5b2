/*
 * Request to speak, with the sender, group and duration.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import com.google.gson.annotations.SerializedName;

public class SpeakRequest extends BaseMessage {
  @SerializedName("from") public UserModel fromStudent;
  @SerializedName("group") public int group;
  @SerializedName("duration") public int duration;
}

/*
 * Speaker state for one user exposed through Selectable: getItem is the user, isVisible reads
 * videoOn, and isSelected reads audioOn.
 */
package app.model2;

import app.classroom.model.UserModel;
import com.google.gson.annotations.SerializedName;
import model2.Attachment;
import model2.Selectable;

public class SpeakerMessage extends BaseMessage implements Selectable {

  @SerializedName("audio_on")
  public boolean audioOn;
  @SerializedName("video_on")
  public boolean videoOn;
  @SerializedName("user")
  public UserModel user;
  @SerializedName("agent_send_to")
  public String agentSendTo;
  @SerializedName("speak_state")
  public int speakState;

  @Override
  public Attachment getItem() {
    return user;
  }

  @Override
  public boolean isVisible() {
    return videoOn;
  }

  @Override
  public boolean isSelected() {
    return audioOn;
  }

  @Override
  public boolean isEnabled() {
    // Enabled only when speakState is 0; any other value, such as 1, gives false.
    return speakState == 0;
  }
}

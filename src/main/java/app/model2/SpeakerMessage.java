package app.model2;

import app.classroom.model.UserModel;
import lo.c_2;
import model2.Attachment;
import model2.Selectable;

public class SpeakerMessage extends BaseMessage implements Selectable {

  @c_2("audio_on")
  public boolean audioOn;
  @c_2("video_on")
  public boolean videoOn;
  @c_2("user")
  public UserModel user;
  @c_2("agent_send_to")
  public String agentSendTo;
  @c_2("speak_state")
  public int speakState;

  @Override
  public Attachment getItem() {
    return user;
  }

  /**
   * Selectable view: visible means video on, selected means audio on.
   */
  @Override
  public boolean isVisible() {
    return videoOn;
  }

  @Override
  public boolean isSelected() {
    return audioOn;
  }

  /**
   * Enabled only when speakState is exactly 0; any other value disables.
   */
  @Override
  public boolean isEnabled() {
    return speakState == 0;
  }
}

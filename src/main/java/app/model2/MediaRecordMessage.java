package app.model2;

import app.classroom.model.UserModel;
import model2.Attachment;
import model2.Playable;

public class MediaRecordMessage extends BaseMessage implements Playable {

  public UserModel sender;
  public UserModel receiver;
  public long durationMs;

  /**
   * Playable exposes receiver as the media; sender is not reachable through it.
   */
  @Override
  public Attachment getMedia() {
    return receiver;
  }

  @Override
  public long getDuration() {
    return durationMs;
  }

}

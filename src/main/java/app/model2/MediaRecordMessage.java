/*
 * Media record between two users with a duration in milliseconds. Through Playable, getMedia
 * returns the receiver, not the sender, and getDuration returns durationMs.
 */
package app.model2;

import app.classroom.model.UserModel;
import com.google.gson.annotations.SerializedName;
import model2.Attachment;
import model2.Playable;

public class MediaRecordMessage extends BaseMessage implements Playable {

  @SerializedName("from")
  public UserModel sender;
  @SerializedName("to")
  public UserModel receiver;
  @SerializedName("duration")
  public long durationMs;

  @Override
  public Attachment getMedia() {
    return receiver;
  }

  @Override
  public long getDuration() {
    return durationMs;
  }

}

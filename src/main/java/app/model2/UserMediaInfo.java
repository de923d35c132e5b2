/*
 * UserModel with audio_on and video_on flags added.
 */
package app.model2;

import app.classroom.model.UserModel;
import com.google.gson.annotations.SerializedName;

public class UserMediaInfo extends UserModel {

  @SerializedName("audio_on")
  public boolean audioOn;
  @SerializedName("video_on")
  public boolean videoOn;
}

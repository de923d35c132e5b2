package app.model2;

import app.classroom.model.UserModel;
import lo.c_2;

/**
 * UserModel plus audio and video flags, both false by default.
 */
public class UserMediaInfo extends UserModel {

  @c_2("audio_on")
  public boolean audioOn;
  @c_2("video_on")
  public boolean videoOn;
}

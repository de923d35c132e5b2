package app.model2;

import app.classroom.model.BaseModel;
import lo.c_2;

import java.util.List;

/**
 * One list of ids per share source; each stays null until set.
 */
public class ShareSourcesResult extends BaseModel {

  @c_2("assist_camera")
  public List<String> assistCamera;
  @c_2("screen_share")
  public List<String> screenShare;
  @c_2("ppt")
  public List<String> ppt;
}

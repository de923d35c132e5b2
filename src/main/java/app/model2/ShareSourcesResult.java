/*
 * Result with string lists for three share sources: assist camera, screen share and ppt.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareSourcesResult extends BaseModel {

  @SerializedName("assist_camera")
  public List<String> assistCamera;
  @SerializedName("screen_share")
  public List<String> screenShare;
  @SerializedName("ppt")
  public List<String> ppt;
}

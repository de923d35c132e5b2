/*
 * Links a user to a media id at an index, with a numeric type.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class MediaUserEvent extends BaseModel {
  @SerializedName("user_id") public String userId;
  @SerializedName("media_id") public String mediaId;
  public int index;
  @SerializedName("type") public int type;

  /**
   * Argument order is index, mediaId, userId, type.
   */
  public MediaUserEvent(int index, String mediaId, String userId, int type) {
    this.index = index;
    this.mediaId = mediaId;
    this.userId = userId;
    this.type = type;
  }
}

/*
 * Shape model extended with room, user, media and text-style fields; the role is held both as a
 * ShapeType and as its numeric code.
 */
package app.classroom.model;

import app.room.LiveConstants.ShapeType;
import app.room.LiveConstants.UserRole;
import com.google.gson.annotations.SerializedName;
import model.ShapeModel;

public class RoomInfo extends ShapeModel {
  public int speakerCount;
  public boolean active;
  public String url;
  public String pointer;
  public String pathId;
  public String lineId;
  public String text;
  public String bgColor;
  /**
   * Gson reads either strokeStyle or color and writes strokeStyle.
   */
  @SerializedName(value = "strokeStyle", alternate = {"color"}) public String strokeStyle;
  /**
   * Boxed, so null means absent; scaleX and scaleY work the same way.
   */
  public Float ratio;
  public float volume;
  public int fontSize;
  public int fontWeight;
  public String fontFamily;
  public String fillColor;
  public int lineWidth;
  public String lineColor;
  public Float scaleX;
  public Float scaleY;
  public String avatar;
  public String nickname;
  public String userId;
  public String screenName;
  public boolean cameraEnabled;
  public boolean micEnabled;
  public float rate;
  public String sid;
  @SerializedName("userRole") public UserRole userRole;
  public String source;
  public String status;
  public String language;
  public boolean locked;
  private ShapeType roleType;
  public String title;
  public int roleCode;
  public String roomId;
  public String token;
  public String pageNo;

  public ShapeType getRole() {
    return roleType;
  }

  /**
   * Keeps roleCode in step with the type; a null role throws NullPointerException from getCode.
   */
  public void setRole(ShapeType role) {
    this.roleType = role;
    this.roleCode = role.getCode();
  }

  public static class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
      this.key = key;
      this.value = value;
    }
  }
}

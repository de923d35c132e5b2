/*
 * Per-user interface layout choice; the constructor takes the string form, which InterfaceType
 * converts to and from.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class InterfaceConfig {
  public InterfaceConfig(String interfaceType, String userId) {
    this.interfaceType = interfaceType;
    this.userId = userId;
  }

  public enum InterfaceType {
    BIPARTITE("bipartite"),
    PICTURE_IN_PICTURE("pictureInPicture"),
    ONLY_STUDENT("onlyStudent");

    private String value;

    InterfaceType(String s) {
      value = s;
    }

    /**
     * Matching is exact and case-sensitive and every other string falls to ONLY_STUDENT, so
     * "Bipartite" yields ONLY_STUDENT; a null type throws NullPointerException from the string
     * switch.
     */
    public static InterfaceType fromValue(String type) {
      switch (type) {
        case "bipartite":
          return BIPARTITE;
        case "pictureInPicture":
          return PICTURE_IN_PICTURE;
        default:
          return ONLY_STUDENT;
      }
    }

    public String getValue() {
      return value;
    }
  }

  @SerializedName("interface_type") public String interfaceType;
  @SerializedName("user_id") public String userId;
}

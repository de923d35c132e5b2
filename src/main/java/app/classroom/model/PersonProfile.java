/*
 * Person's number, name and role, read from JSON or built from an Attachment member.
 */
package app.classroom.model;

import model2.Attachment;
import app.room.LiveConstants.UserRole;
import com.google.gson.annotations.SerializedName;

public class PersonProfile {
  @SerializedName("number") public String number;
  @SerializedName("name") public String name;
  @SerializedName("role") public UserRole role;

  public String getName() {
    return name;
  }

  public String getNumber() {
    return number;
  }

  public UserRole getRole() {
    return role;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public void setRole(UserRole role) {
    this.role = role;
  }

  /**
   * Arguments run number, name, role.
   */
  public PersonProfile(String number, String name, UserRole role) {
    this.number = number;
    this.name = name;
    this.role = role;
  }

  /**
   * Returns null for a null member instead of throwing; otherwise the member's path becomes the
   * number and its type the role.
   */
  public static PersonProfile fromMember(Attachment member) {
    if (member == null) return null;
    return new PersonProfile(member.getPath(), member.getName(), member.getType());
  }
}

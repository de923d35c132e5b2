/*
 * Person's number, name and role for JSON, with a no-argument constructor so the fields can also
 * be filled later through the setters.
 */
package app.classroom.model;

import model2.Attachment;
import app.room.LiveConstants.UserRole;
import com.google.gson.annotations.SerializedName;

public class PersonSummary {
  @SerializedName("number") public String number;
  @SerializedName("name") public String name;
  @SerializedName("role") public UserRole role;

  public PersonSummary() {
  }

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

  public PersonSummary(String number, String name, UserRole role) {
    this.number = number;
    this.name = name;
    this.role = role;
  }

  /**
   * Null in gives null out; otherwise path maps to number, name to name and type to role.
   */
  public static PersonSummary fromMember(Attachment member) {
    if (member == null) return null;
    return new PersonSummary(member.getPath(), member.getName(), member.getType());
  }
}

/*
 * Class roster entry with a sequence, name, number, member list and total.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ClassRoster extends BaseModel {
  @SerializedName("number") public String number;
  public String name;
  public int sequence;
  public List<String> members;
  public int total;

  /**
   * Arguments come in sequence, name, number order; total is stored as given, not taken from the
   * members list size.
   */
  public ClassRoster(int sequence, String name, String number, List<String> members, int total) {
    this.sequence = sequence;
    this.name = name;
    this.number = number;
    this.members = members;
    this.total = total;
  }
}

/*
 * Award entry read from JSON by name, count, role and per-type counts, or built in code by
 * constructors that each fill a subset.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class AwardItem {
  @SerializedName("name") public String name;
  @SerializedName("count") public int count;
  @SerializedName("role") public int role;
  @SerializedName("type_count") public Map<String, Integer> typeCount;

  public AwardItem() {}

  /**
   * typeCount stays null here.
   */
  public AwardItem(String name, int role, int count) {
    this.name = name;
    this.role = role;
    this.count = count;
  }

  /**
   * name stays null and role stays zero here.
   */
  public AwardItem(int count, Map<String, Integer> typeCount) {
    this.count = count;
    this.typeCount = typeCount;
  }

  public AwardItem(int count) {
    this.count = count;
  }
}

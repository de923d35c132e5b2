/*
 * Index paired with a long-term flag.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class LongTermInfo {
  public int index;

  @SerializedName("is_long_term") public int longTermFlag;

  /**
   * Only exactly 1 counts; 0, 2 or -1 all return false.
   */
  public boolean isLongTerm() {
    return longTermFlag == 1;
  }
}

package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class TimerMessage extends BaseModel {
  @SerializedName("count_way") public String countWay;
  @SerializedName("start_timer") public long startTimer;
  public long duration;
  public long remaining;
  public String status;
  public boolean running;

  /**
   * Only the string "1" gives true; null or any other value gives false.
   */
  public boolean isCountUp() {
    return "1".equals(countWay);
  }
}

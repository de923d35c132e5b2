package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class TimerMessage extends TimedRevokeMessage {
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

  /**
   * The timer as a tool_timer broadcast carries it under value: start_time is when it was cached
   * (milliseconds) and remaining is in seconds.
   */
  public Detail value;

  public static class Detail {
    @SerializedName("start_time") public long startTime;
    public long remaining;
  }
}

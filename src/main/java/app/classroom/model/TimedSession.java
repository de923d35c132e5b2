/*
 * User id model with a nested start time and elapsed value.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class TimedSession extends UserIdModel {
  public TimeInfo timeInfo;

  public static class TimeInfo {
    @SerializedName("start_time") public long startTime;
    public long elapsed;
  }
}

/*
 * Single start_time value as a long.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class StartTimeInfo {
  @SerializedName("start_time") public long startTime;
}

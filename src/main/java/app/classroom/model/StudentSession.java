/*
 * UserModel with an end time and a position.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class StudentSession extends UserModel {
  @SerializedName("end_time") public long endTime;
  public int position;
}

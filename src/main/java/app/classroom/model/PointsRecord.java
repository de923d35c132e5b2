/*
 * Points entry: a float amount, a numeric type and a timestamp.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class PointsRecord extends BaseModel {
  @SerializedName("amount") public float amount;
  @SerializedName("type") public int type;
  @SerializedName("timestamp") public long timestamp;
}

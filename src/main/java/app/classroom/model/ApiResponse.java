/*
 * Generic reply envelope with a numeric code, a msg text and a data payload whose type T the
 * caller picks.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> extends BaseModel {
  @SerializedName("code") public int code;
  @SerializedName("msg") public String message;
  @SerializedName("data") public T data;
}

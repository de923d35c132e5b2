/*
 * Error body from JSON with a numeric code and a message.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
  @SerializedName("code") public int code;
  @SerializedName("message") public String message;
}

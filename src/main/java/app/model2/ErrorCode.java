/*
 * Message whose only addition to BaseMessage is an integer code.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class ErrorCode extends BaseMessage {
  @SerializedName("code")
  public int code;
}

/*
 * Message adding one integer response code to the BaseMessage header.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class ResponseCode extends BaseMessage {
  @SerializedName("code")
  public int code;
}

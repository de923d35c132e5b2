/*
 * Message carrying the sending user as a full ActiveUserModel under from.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class FromUserMessage extends BaseMessage {
  @SerializedName("from")
  public ActiveUserModel from;
}

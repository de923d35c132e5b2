/*
 * Typed text message addressed to a list of recipients.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class GroupMessage extends BaseModel {
  @SerializedName("message_type") public String messageType;
  public String text;
  public List<String> recipients;
}

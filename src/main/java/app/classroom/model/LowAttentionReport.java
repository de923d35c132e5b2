/*
 * How many users were detected, which of them showed low attention, and a message type.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LowAttentionReport extends BaseModel {
  @SerializedName("count_user_detected") public int detectedCount;
  @SerializedName("list_user_low_attention") public List<UserModel> lowAttentionUsers;
  @SerializedName("message_type") public String messageType;
}

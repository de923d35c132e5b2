/*
 * Chat translation record from JSON; the keys id, from and to land in recordId, sender and
 * receiver, alongside content, code and result.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class ChatTranslation extends BaseModel {
  @SerializedName("id") public String recordId;
  @SerializedName("from") public String sender;
  @SerializedName("to") public String receiver;
  @SerializedName("class_id") public String classId;
  @SerializedName("uid") public String uid;
  @SerializedName("content") public String content;
  @SerializedName("code") public int code;
  @SerializedName("result") public String result;
  @SerializedName("message_type") public String messageType;
}

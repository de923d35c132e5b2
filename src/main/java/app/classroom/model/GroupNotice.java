/*
 * Group notice; groupId has no annotation, so its JSON key is groupId itself.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import com.google.gson.annotations.SerializedName;

public class GroupNotice extends BaseMessage {
  public int groupId;
  @SerializedName("group_name") public String groupName;
}

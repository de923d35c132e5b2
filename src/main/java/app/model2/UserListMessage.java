/*
 * Message carrying a list of student sessions under user_list.
 */
package app.model2;

import app.classroom.model.StudentSession;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListMessage extends BaseMessage {
  @SerializedName("user_list")
  public List<StudentSession> userList;
}

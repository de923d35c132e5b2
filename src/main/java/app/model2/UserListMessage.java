package app.model2;

import app.classroom.model.StudentSession;
import lo.c_2;

import java.util.List;

/**
 * Message carrying the user list as StudentSession entries.
 */
public class UserListMessage extends BaseMessage {
  @c_2("user_list")
  public List<StudentSession> userList;
}

package app.model2;

import app.classroom.model.QuizOption2;
import lo.c_2;

import java.util.List;

/**
 * Not a BaseMessage, so it has no message type, class id or timestamp fields.
 */
public class CommandMessage {
  @c_2("toUserId")
  public String toUserId;
  @c_2("command_type")
  public String commandType;

  @c_2("timeUsed")
  public long timeUsed;

  @c_2("options")
  public List<QuizOption2> options;

}

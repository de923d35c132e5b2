/*
 * Standalone command payload, not a BaseMessage: target user, command type, elapsed time and
 * answer-sheet options, each under its own JSON key.
 */
package app.model2;

import app.classroom.model.AnswerSheetOption;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommandMessage {
  @SerializedName("toUserId")
  public String toUserId;
  @SerializedName("command_type")
  public String commandType;

  @SerializedName("timeUsed")
  public long timeUsed;

  @SerializedName("options")
  public List<AnswerSheetOption> options;

}

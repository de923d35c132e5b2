/*
 * One question's state: finished flag, start and end times, per-option results and a description.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class QuestionSummary extends BaseModel {
  public String questionId;
  public boolean finished;
  public long startTime;
  public long endTime;
  public List<AnswerSheetOption> options;
  @SerializedName("description") public String description;
}

/*
 * Message carrying a single Question under survey_list, which getGroup returns as the GroupHolder
 * group.
 */
package app.model2;

import app.classroom.model.Question;
import com.google.gson.annotations.SerializedName;
import model2.Group;
import model2.GroupHolder;

public class SurveyMessage extends BaseMessage implements GroupHolder {

  @SerializedName("survey_list")
  public Question surveyList;

  @Override
  public Group getGroup() {
    return surveyList;
  }
}

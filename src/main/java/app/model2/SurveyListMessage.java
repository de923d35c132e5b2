/*
 * Message carrying survey counts as an OrderedCounts under survey_list.
 */
package app.model2;

import app.classroom.model.OrderedCounts;
import com.google.gson.annotations.SerializedName;

public class SurveyListMessage extends BaseMessage {

  @SerializedName("survey_list")
  public OrderedCounts surveyList;

}

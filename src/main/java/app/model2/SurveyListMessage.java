package app.model2;

import app.classroom.model.OrderedCounts;
import lo.c_2;

/**
 * Same annotation value as SurveyMessage, but it holds OrderedCounts instead of a Question.
 */
public class SurveyListMessage extends BaseMessage {

  @c_2("survey_list")
  public OrderedCounts surveyList;

}

package app.classroom.model;

/**
 * The answers of one survey, sent as survey_list of survey_answer_send.
 */
public class SurveyAnswerList extends BaseModel {
}

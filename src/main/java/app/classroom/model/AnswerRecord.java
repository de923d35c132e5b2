package app.classroom.model;

/**
 * One user's entry in the record map of an answer sheet.
 */
public class AnswerRecord extends BaseModel {
}

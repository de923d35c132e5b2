package app.classroom.model;

/**
 * The value of the coach_answer_question command.
 */
public class CoachAnswer extends BaseModel {
}

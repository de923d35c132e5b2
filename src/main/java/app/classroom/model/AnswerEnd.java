package app.classroom.model;

/**
 * The end of an answer sheet; open is false once the sheet is closed.
 */
public class AnswerEnd extends BaseModel {
    public boolean open;
}

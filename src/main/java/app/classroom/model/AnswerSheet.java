package app.classroom.model;

import java.util.List;

/**
 * An answer sheet started by the teacher through the answer_start broadcast. senderId is the user
 * who started it and doubles as the submission id.
 */
public class AnswerSheet extends BaseModel {
    public List<AnswerOption> options;
    public long countDownTime;
    public long startCountDownTime;
    public String senderId;
    private boolean judgement;
    private String description;

    /**
     * A judgement sheet offers only right and wrong as its options.
     */
    public boolean isJudgement() {
        return judgement;
    }

    public void setJudgement(boolean judgement) {
        this.judgement = judgement;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

package app.classroom.model;

import java.util.List;

/**
 * The value of the answer_start broadcast, under the keys the answer_start receiver reads.
 */
public class AnswerStartModel extends BaseModel {
    public List<AnswerOption> options;
    public boolean isJudgement;
    public long countDownTime;
    public long startCountDownTime;
    public String description;
}

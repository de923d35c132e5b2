/*
 * Holds one answer's outcome: whether it was correct, the time used, the chosen options and the
 * answering user.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * 答题结果
 */

public class AnswerResult extends BaseModel {
    @SerializedName("is_correct")
    public boolean correct;
    @SerializedName("time_used")
    public long timeUsed;
    public String[] choices;
    public UserModel user;

    /**
     * Copies all four fields by reference and returns this so calls can chain; the choices array
     * and the user object end up shared with the source.
     */
    public AnswerResult copyFrom(AnswerResult answerResult) {
        this.correct = answerResult.correct;
        this.timeUsed = answerResult.timeUsed;
        this.choices = answerResult.choices;
        this.user = answerResult.user;
        return this;
    }
}

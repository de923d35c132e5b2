package app.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * questionId is a string here, while QuizQuestion holds it as a long.
 */
public class AnswerSubmit extends BaseModel {

    @SerializedName(value = "student_code")
    public String studentCode;

    @SerializedName(value = "question_id")
    public String questionId;

    /**
     * 答题结果
     */
    @SerializedName(value = "answer_type")
    public int answerType;

    /**
     * An answer-sheet submission: type submit_answer, the sheet id, the chosen options and the
     * time taken.
     */
    public String type;
    public String id;
    public List<AnswerOption> options;
    public long time;
}

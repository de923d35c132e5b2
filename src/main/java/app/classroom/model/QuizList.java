package app.classroom.model;

import lo.SerializedName;

import java.util.List;

/**
 * Wraps the quiz_list array; quizList is null until filled.
 */
public class QuizList extends BaseModel {
    @SerializedName("quiz_list")
    public List<QuizItem> quizList;
}

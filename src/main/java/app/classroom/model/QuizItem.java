/*
 * One quiz with its id, title, force_join flag and questions; the title is read from either a
 * title or a quiz_title key.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizItem extends BaseModel {
    @SerializedName("quiz_id")
    public long quizId;
    @SerializedName(value = "title", alternate = "quiz_title")
    public String title;
    @SerializedName("force_join")
    public boolean forceJoin;
    @SerializedName("question_list")
    public List<QuizQuestion> questionList;
}

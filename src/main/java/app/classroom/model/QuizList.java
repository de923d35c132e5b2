/*
 * Wrapper that Gson fills with the quiz_list array of QuizItem.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizList extends BaseModel {
    @SerializedName("quiz_list")
    public List<QuizItem> quizList;
}

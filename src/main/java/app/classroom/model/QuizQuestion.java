/*
 * One quiz question with its text, id, options, a LiveConstants.QuizType, the total solution count
 * and a suggested solution.
 */
package app.classroom.model;

import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizQuestion extends BaseModel {
    public String content;

    @SerializedName("question_id")
    public long questionId;

    @SerializedName("option_list")
    public List<QuizOption> options;

    public LiveConstants.QuizType type;

    @SerializedName("total_solution_count")
    public int totalSolutionCount;

    @SerializedName("suggested_solution")
    public String suggestedSolution;

}

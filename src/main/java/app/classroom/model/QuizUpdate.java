/*
 * Gson model holding an updated quiz id and a map of string keys to integer statuses.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class QuizUpdate extends BaseModel {


    @SerializedName("updated_quiz_id")
    public String updatedQuizId;

    @SerializedName("quiz_status_list")
    public Map<String, Integer> quizStatusList;

}

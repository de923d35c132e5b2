/*
 * Quiz status extended with per-user answer results under user_details.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ClassUsers extends QuizStatus {
    @SerializedName("user_details")
    public Map<Object, AnswerResult> userDetails;
}

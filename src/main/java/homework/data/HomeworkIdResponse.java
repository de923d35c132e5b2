/*
 * Carries one homework_id string that Gson reads from a response, returned by getHomeworkId.
 */
package homework.data;

import app.classroom.model.BaseModel;

import com.google.gson.annotations.SerializedName;

public class HomeworkIdResponse extends BaseModel {

    @SerializedName("homework_id")
    public String homeworkId;

    public String getHomeworkId() {
        return homeworkId;
    }
}

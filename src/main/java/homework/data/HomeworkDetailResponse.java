/*
 * Wraps the single HomeworkAttachment that Gson reads from the homework key of a detail response.
 */
package homework.data;

import app.classroom.model.BaseModel;

import com.google.gson.annotations.SerializedName;

public class HomeworkDetailResponse extends BaseModel {
    @SerializedName(value = "homework")
    public HomeworkAttachment homework;

    public HomeworkAttachment getHomework() {
        return homework;
    }
}

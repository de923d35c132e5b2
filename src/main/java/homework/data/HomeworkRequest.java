/*
 * Pairs a homework id with a user role for Gson to write as homework_id and role;
 * HomeworkSearchRequest carries one as its cursor.
 */
package homework.data;

import app.room.LiveConstants;

import com.google.gson.annotations.SerializedName;

public class HomeworkRequest {

    @SerializedName("homework_id")
    public String homeworkId;

    @SerializedName(value = "role")
    public LiveConstants.UserRole role;

    public HomeworkRequest(String homeworkId, LiveConstants.UserRole role) {
        this.homeworkId = homeworkId;
        this.role = role;
    }
}

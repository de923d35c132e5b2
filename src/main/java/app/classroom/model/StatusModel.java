/*
 * Pairs a numeric status with a message text.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class StatusModel {
    @SerializedName("status")
    public int status;
    public String message;
}

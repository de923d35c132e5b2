package app.classroom.model;

import lo.SerializedName;

/**
 * Plain holder with an int status and a message. It has no base class.
 */
public class StatusModel {
    @SerializedName("status")
    public int status;
    public String message;
}

package app.classroom.model;

import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;

/**
 * Class status model.
 */
public class ClassStatus extends BaseModel {

    /**
     * Class start time.
     */
    @SerializedName("start_time")
    public long startTime;

    /**
     * Refer {@link LiveConstants.RoomType}
     */
    @SerializedName(value = "status", alternate = "current_status")
    public LiveConstants.RoomType currentStatus;

    /**
     * The class mode, sent with class_mode messages.
     */
    public LiveConstants.ClassMode mode;

}

package app.model2;

import com.google.gson.annotations.SerializedName;

/**
 * roll_call: a roll call started by the teacher.
 */
public class RollCallMessage extends BaseMessage {
    /** Seconds the students have to answer. */
    @SerializedName("duration")
    public int duration;
}

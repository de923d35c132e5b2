/*
 * Message carrying a single whole-number duration read from the JSON key duration.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class ClipDuration extends BaseMessage {

    @SerializedName("duration")
    public int duration;

}

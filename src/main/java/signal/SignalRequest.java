package signal;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A message from the courseware page: its name (such as "ms_send" or "page_change_end") and the
 * data that goes with it.
 */
public class SignalRequest {
    @SerializedName("name")
    public String name;

    @SerializedName("data")
    public JsonObject data;
}

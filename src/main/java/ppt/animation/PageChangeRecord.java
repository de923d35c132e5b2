/*
 * Gson model pairing a docId, read from JSON key name, with the raw data object.
 */
package ppt.animation;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class PageChangeRecord {
    @SerializedName("name")
    public String docId;
    @SerializedName("data")
    public JsonObject payload;
}

package app.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The awards of one interaction award broadcast, keyed like the caller's award map.
 */
public class AwardRecord {
    @SerializedName("records")
    public HashMap<String, AwardSummary> records;
}

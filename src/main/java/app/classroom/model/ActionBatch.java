/*
 * Gson model for a batch with an id, current and next action strings, a flag, a description, and
 * WindowRegion items read from the all key.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionBatch extends BaseModel {
    @SerializedName("id")
    public String id;

    @SerializedName("action")
    public String action;

    @SerializedName("next_action")
    public String nextAction;

    public boolean flag;

    public String description;

    @SerializedName("all")
    public List<WindowRegion> items;
}

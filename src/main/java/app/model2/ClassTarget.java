/*
 * Message naming a target class by id, along with a numeric class type, read from JSON.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class ClassTarget extends BaseMessage{

    @SerializedName("class_type")
    public int classType = -1;

    @SerializedName("target_class_id")
    public String targetClassId;
}

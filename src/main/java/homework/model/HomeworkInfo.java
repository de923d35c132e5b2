/*
 * Gson model for homework info, mapping the JSON "support" object to a map of named boolean flags.
 */
package homework.model;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 作业信息
 */
public class HomeworkInfo extends BaseModel {
    /**
     * Type tag for homework, kept as a constant for callers to compare against.
     */
    public static final String HOMEWORK_TYPE = "homework";
    @SerializedName("support")
    public Map<String, Boolean> supportFlags;

    /**
     * @return 支持标记
     */
    public Map<String, Boolean> getSupportFlags() {
        return supportFlags;
    }
}

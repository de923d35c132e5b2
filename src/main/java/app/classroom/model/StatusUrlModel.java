/*
 * A status code with a url; isSuccess is true only when status is 1.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class StatusUrlModel extends BaseModel {
    @SerializedName("status")
    public int status;
    @SerializedName("url")
    public String url;
    /**
     * Transient, so Gson ignores this field despite its name mapping.
     */
    @SerializedName("user_id")
    public transient String userId;

    public boolean isSuccess() {
        return status == 1;
    }

    public String getUrl() {
        return url;
    }
}

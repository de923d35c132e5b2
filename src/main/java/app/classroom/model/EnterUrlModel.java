/*
 * Carries a name with two room entry links, read from direct_enter_url and enter_url.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class EnterUrlModel extends BaseModel {
    public String name;
    @SerializedName("direct_enter_url")
    public String directEnterUrl;
    @SerializedName("enter_url")
    public String enterUrl;
}

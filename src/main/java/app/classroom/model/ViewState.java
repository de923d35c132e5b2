/*
 * Gson model of a view state: step, page, fullscreen flag, float x and y, scroll_top as a string
 * and visible as an int.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class ViewState extends BaseModel {

    @SerializedName("step")
    public int step;
    @SerializedName("fullscreen")
    public boolean fullscreen;
    @SerializedName("page")
    public int page;
    @SerializedName("x")
    public float scrollX;
    @SerializedName("y")
    public float scrollY;
    @SerializedName("scroll_top")
    public String scrollTop;
    @SerializedName("visible")
    public int visible;
}

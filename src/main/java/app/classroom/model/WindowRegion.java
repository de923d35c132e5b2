/*
 * A window region whose id, position and size are kept as strings, with full and max as ints and a
 * label.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class WindowRegion extends BaseModel {
    @SerializedName("id")
    public String id;

    @SerializedName("x")
    public String x;

    @SerializedName("y")
    public String y;

    @SerializedName("width")
    public String width;

    @SerializedName("height")
    public String height;

    @SerializedName("full")
    public int full;

    @SerializedName("max")
    public int max;

    public String label;
}

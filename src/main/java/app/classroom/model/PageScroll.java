/*
 * Scroll position in a document: page, step and scroll_top, with scroll_top kept as a string.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class PageScroll extends BaseModel {

    @SerializedName("page")
    public int page;

    @SerializedName("step")
    public int step;

    @SerializedName("scroll_top")
    public String scrollTop;
}

/*
 * Gson-mapped model of a page-change-end event. It carries the document id, the page and step
 * reached, a width and height, and flags for available previous or next pages and steps, step
 * changes and relative paging. toString prints every field.
 */
package ppt.animation;

import com.google.gson.annotations.SerializedName;

public class PageChangeEndModel {
    /**
     * Fields tagged with SerializedName carry a snake_case name such as doc_id; page, step, width and height
     * carry none.
     */
    public @SerializedName("doc_id")
    String docId;
    public int page;
    public int step;
    public int width;
    public int height;
    public @SerializedName("has_prev_page") boolean hasPrevPage;
    public @SerializedName("has_next_page") boolean hasNextPage;
    public @SerializedName("has_prev_step") boolean hasPrevStep;
    public @SerializedName("has_next_step") boolean hasNextStep;
    public @SerializedName("is_step_change") boolean isStepChange;
    public @SerializedName("use_relative_page") boolean useRelativePage;

    /**
     * Prints a label followed by each field in declaration order, with docId in single quotes.
     */
    @Override
    public String toString() {
        return "LPAnimPPTPageChangeEndModel{" +
                "docId='" + docId + '\'' +
                ", page=" + page +
                ", step=" + step +
                ", width=" + width +
                ", height=" + height +
                ", hasPrevPage=" + hasPrevPage +
                ", hasNextPage=" + hasNextPage +
                ", hasPrevStep=" + hasPrevStep +
                ", hasNextStep=" + hasNextStep +
                ", isStepChange=" + isStepChange +
                ", useRelativePage=" + useRelativePage +
                '}';
    }
}

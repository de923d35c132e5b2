package ppt.animation;

import lo.c_2;

public class PageChangeEndModel {
    /**
     * Fields tagged with c_2 carry a snake_case name such as doc_id; page, step, width and height
     * carry none.
     */
    public @c_2("doc_id")
    String docId;
    public int page;
    public int step;
    public int width;
    public int height;
    public @c_2("has_prev_page") boolean hasPrevPage;
    public @c_2("has_next_page") boolean hasNextPage;
    public @c_2("has_prev_step") boolean hasPrevStep;
    public @c_2("has_next_step") boolean hasNextStep;
    public @c_2("is_step_change") boolean isStepChange;
    public @c_2("use_relative_page") boolean useRelativePage;

    @Override
    public String toString() {
        // Prints the label LPAnimPPTPageChangeEndModel, not this class name, so log searches must
        // use that label.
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

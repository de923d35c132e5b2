/*
 * A question's state from JSON: its content, title, timing, participation counts and options. The
 * open flag is an int where only 1 means open, so setOpen writes 1 or 0 and any other value reads
 * as closed.
 */
package app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionInfo extends app.classroom.model.BaseModel {
    @SerializedName("message_type")
    public String messageType;
    public String content;
    public int open;
    public long duration;
    public String title;
    @SerializedName("user_count_participate")
    public int participantCount;
    @SerializedName("user_count_submit")
    public int submitCount;
    @SerializedName("user_count_correct")
    public int correctCount;
    @SerializedName("time_start")
    public long timeStart;
    @SerializedName("is_show_correct_answer")
    public boolean showCorrectAnswer;
    public List<QuestionOption> options;

    /**
     * Null or empty content gives ""; otherwise the text is trimmed and each newline becomes a
     * space, so "  a\nb \n" turns into "a b".
     */
    public String getDisplayContent() {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        return content.trim().replaceAll("\n", " ");
    }

    public void setOpen(boolean open) { this.open = open ? 1 : 0; }
    public boolean isOpen() { return open == 1; }
    public void setContent(String content) { this.content = content; }
}

/*
 * Quiz state message with participation counters and options; open is stored as 0 or 1, and text
 * is normalized when read.
 */
package app.classroom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizStatus extends UserIdModel {
    @SerializedName("message_type")
    public String messageType;

    public String quizId;

    public int open;

    public long version;

    private String text;

    @SerializedName("time_start")
    public long timeStart;

    @SerializedName("user_count_participate")
    public int userCountParticipate;

    @SerializedName("user_count_submit")
    public int userCountSubmit;

    @SerializedName("user_count_correct")
    public int userCountCorrect;

    @SerializedName("is_show_correct_answer")
    public boolean showCorrectAnswer;

    public List<AnswerSheetOption> options;

    /**
     * Empty or null text reads as an empty string. Otherwise the text is trimmed and each newline
     * becomes a space, so "  a\nb \n" becomes "a b".
     */
    public String getText() {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.trim().replace("\n", " ");
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Only exactly 1 counts as open; any other number reads as closed.
     */
    public boolean isOpen() {
        return open == 1;
    }

    public void setOpen(boolean open) {
        this.open = open ? 1 : 0;
    }
}

/*
 * One answer option with its text, selection count and selected flag; the keys is_right and
 * isRight fill two separate correctness fields.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class QuestionOption extends app.classroom.model.BaseModel {
    public String text;

    @SerializedName("is_right")
    public boolean right;

    @SerializedName("isRight")
    public boolean rightFlag;

    @SerializedName("count_selected")
    public int selectCount;

    public boolean selected;
}

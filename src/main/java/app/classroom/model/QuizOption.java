/*
 * Quiz option whose correctness is stored as text.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class QuizOption extends BaseModel {
    @SerializedName("option_id")
    public long optionId;

    @SerializedName("is_right")
    private String right;

    /**
     * True only for the exact text "1"; null, "0" or "true" all give false. setRight writes back
     * "1" or "0".
     */
    public boolean isRight() {
        return "1".equals(right);
    }

    public void setRight(boolean right) {
        this.right = right ? "1" : "0";
    }

    public String label;

    @SerializedName("solution_count")
    public int solutionCount;
}

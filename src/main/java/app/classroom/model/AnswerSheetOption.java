/*
 * Answer-sheet option read from JSON; is_right fills right and isRight fills rightFlag, so each
 * key sets only its own field.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class AnswerSheetOption extends BaseModel {
  public String text;
  @SerializedName("is_right") public boolean right;
  @SerializedName("count_selected") public int selectCount;
  public boolean selected;
  @SerializedName("isRight") public boolean rightFlag;
}

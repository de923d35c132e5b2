package app.classroom.model;

import model2.Option;
import com.google.gson.annotations.SerializedName;

public class AnswerOption implements Option {
  public String key;
  public String value;
  /** count of users who chosen this option. */
  @SerializedName("user_count") public int userCount;
  /** indicate whether this option is the correct choice. */
  @SerializedName("is_answer") public boolean answer;
  /** the option's text and whether it is right, as the answer_start broadcast carries them. */
  public String text;
  public boolean isRight;

  @Override public String getKey() {
    return key;
  }

  @Override public String getValue() {
    return value;
  }

  /**
   * The weight is the number of users who picked this option.
   */
  @Override public int getWeight() {
    return userCount;
  }

  /**
   * Reports the is_answer flag as the correct choice.
   */
  @Override public boolean isCorrect() {
    return answer;
  }
}

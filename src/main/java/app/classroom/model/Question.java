/*
 * Question with a title, order, answer count and AnswerOption list, adapted to Group.
 */
package app.classroom.model;

import model2.Group;
import model2.Option;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Question implements Group {
  public String title;
  public int order;
  @SerializedName("answer_count") public int answerCount;
  @SerializedName("option_list") public List<AnswerOption> options;

  /**
   * Each call copies options into a new list, so changing the result leaves options alone; a null
   * options list throws NullPointerException.
   */
  @Override public List<Option> getItems() {
    return new ArrayList<>(options);
  }

  @Override public String getTitle() {
    return title;
  }

  @Override public int getOrder() {
    return order;
  }
}

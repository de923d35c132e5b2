/*
 * Message with the current user count, a map of integer keys to counts read from group_cnt, and
 * the accumulated user count.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GroupCountMessage extends BaseMessage {
  @SerializedName("user_count")
  public int userCount;

  @SerializedName("group_cnt")
  public Map<Integer, Integer> groupCount;

  @SerializedName("accumulative_user_count")
  public int accumulativeUserCount;
}

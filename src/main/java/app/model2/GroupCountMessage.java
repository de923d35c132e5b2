package app.model2;

import lo.c_2;

import java.util.Map;

/**
 * For a group id missing from groupCount, get returns null, not 0.
 */
public class GroupCountMessage extends BaseMessage {
  @c_2("user_count")
  public int userCount;

  @c_2("group_cnt")
  public Map<Integer, Integer> groupCount;

  @c_2("accumulative_user_count")
  public int accumulativeUserCount;
}

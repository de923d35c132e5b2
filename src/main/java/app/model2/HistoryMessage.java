package app.model2;

import lo.c_2;

import java.util.List;

/**
 * History entries are GiftMessage objects, each also usable as a Task.
 */
public class HistoryMessage extends BaseMessage {
  @c_2("history")
  public List<GiftMessage> history;

}

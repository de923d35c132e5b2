package app.model2;

import lo.c_2;

/**
 * Message naming its sender as an ActiveUserModel in the from field.
 */
public class FromUserMessage extends BaseMessage {
  @c_2("from")
  public ActiveUserModel from;
}

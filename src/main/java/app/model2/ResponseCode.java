package app.model2;

import lo.c_2;

/**
 * Adds only an int code to BaseMessage; it is 0 when unset.
 */
public class ResponseCode extends BaseMessage {
  @c_2("code")
  public int code;
}

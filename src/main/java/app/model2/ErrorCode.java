package app.model2;

import lo.c_2;

/**
 * Same shape as ResponseCode: one int code on top of BaseMessage.
 */
public class ErrorCode extends BaseMessage {
  @c_2("code")
  public int code;
}

package app.model2;

import app.rtc.message.CommandMessage;
import app.rtc.message.LinkInfo;
import lo.c_2;

/**
 * Extends the CommandMessage from app.rtc.message, not the one in this package.
 */
public class LinkInfoMessage extends CommandMessage {
  @c_2("link_info")
  public LinkInfo linkInfo;

}

/*
 * Command message that adds a link info object under link_info.
 */
package app.model2;

import app.rtc.message.LinkInfo;
import com.google.gson.annotations.SerializedName;

public class LinkInfoMessage extends CommandMessage {
  @SerializedName("link_info")
  public LinkInfo linkInfo;

}

package app.rtc.message;

import app.model2.CommandMessage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The link_info_res debug reply: the state of every up- and downlink.
 */
public class LinkInfoCommand extends CommandMessage {
    @SerializedName("link_info")
    public List<LinkInfo> linkInfo;
}

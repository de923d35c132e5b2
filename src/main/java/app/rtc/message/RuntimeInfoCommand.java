package app.rtc.message;

import app.model2.CommandMessage;

import com.google.gson.annotations.SerializedName;

/**
 * The runtime_info_res debug reply: room, server and device facts.
 */
public class RuntimeInfoCommand extends CommandMessage {
    @SerializedName("runtime_info")
    public RuntimeInfo runtimeInfo;
}

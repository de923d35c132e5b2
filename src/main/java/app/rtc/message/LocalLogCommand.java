package app.rtc.message;

import app.model2.CommandMessage;

import com.google.gson.annotations.SerializedName;

/**
 * The local_log_res debug reply: the session's timed log lines.
 */
public class LocalLogCommand extends CommandMessage {
    @SerializedName("local_log")
    public RunningLog localLog;
}

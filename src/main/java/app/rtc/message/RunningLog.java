package app.rtc.message;

import java.util.TreeMap;

/**
 * The local log of the local_log_res debug reply: each entry's text keyed by its time.
 */
public class RunningLog {
    public TreeMap<String, String> runningLog;
}

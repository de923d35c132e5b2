package rtc.capture;

import com.baijiayun.Logging;

/**
 * Receives the log lines of the native engine.
 */
public interface LogSink {
    void onLog(String message, Logging.b_2 severity, String tag);
}

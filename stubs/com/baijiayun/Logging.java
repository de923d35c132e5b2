// Stand-in for the maker's WebRTC fork (com.baijiayun): the native logging switches. The fork's own
// short member names are kept.
package com.baijiayun;

public class Logging {

    /** Severity of a log line. */
    public enum b_2 {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    private static b_2 debugOutputSeverity = b_2.LS_NONE;
    private static boolean logThreads;
    private static boolean logTimeStamps;
    private static Object injectedLoggable;
    private static b_2 loggableSeverity = b_2.LS_NONE;

    /** Logs to the debug output from the given severity on. */
    public static synchronized void h(b_2 severity) {
        debugOutputSeverity = severity;
    }

    /** Adds the thread to each line. */
    public static synchronized void g() {
        logThreads = true;
    }

    /** Adds the time stamp to each line. */
    public static synchronized void f() {
        logTimeStamps = true;
    }

    /**
     * Hands the lines from the given severity on to the sink (the fork's loggable; the code passes
     * its LogSink).
     */
    public static synchronized void k(Object loggable, b_2 severity) {
        injectedLoggable = loggable;
        loggableSeverity = severity;
    }

    /** Drops the sink. */
    public static synchronized void c() {
        injectedLoggable = null;
        loggableSeverity = b_2.LS_NONE;
    }
}

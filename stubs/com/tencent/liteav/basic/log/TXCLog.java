// Stand-in for the Tencent TRTC SDK's internal TXCLog (native log, cannot run on a JVM): keeps the log
// settings it is given. The nested listener type and its method keep the SDK's own short names.
package com.tencent.liteav.basic.log;

public class TXCLog {

    /** Receives each log line. */
    public interface a_2 {
        void a(int level, String tag, String log);
    }

    private static boolean consoleEnabled = true;
    private static int level;
    private static a_2 listener;
    private static boolean logCompressEnabled = true;
    private static String logDirPath;

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static void setListener(a_2 logListener) {
        listener = logListener;
    }

    public static void setLogCompressEnabled(boolean enabled) {
        logCompressEnabled = enabled;
    }

    public static void setLogDirPath(String path) {
        logDirPath = path;
    }
}

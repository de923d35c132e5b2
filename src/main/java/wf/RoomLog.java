package wf;

import android.content.Context;

import app.support.FileLog;

/**
 * The playback room's log: lines go to the SDK's log file under the "playback" tag.
 */
public class RoomLog {
    private static final String TAG = "playback";

    private RoomLog() {
    }

    /**
     * Starts the log file writer; later calls do nothing.
     */
    public static void init(Context context) {
        FileLog.start(context);
    }

    public static void info(Class<?> source, String message) {
        FileLog.info(source, TAG, message);
    }

    public static void warn(Class<?> source, String message) {
        FileLog.warn(source, TAG, message);
    }
}

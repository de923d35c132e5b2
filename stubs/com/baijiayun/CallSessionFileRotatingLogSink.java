// Stand-in for the maker's WebRTC fork (com.baijiayun): the native log sink writing rotating files to a
// directory. No native lines are produced here; it makes the directory and keeps the settings.
package com.baijiayun;

import java.io.File;

public class CallSessionFileRotatingLogSink {

    private final String dirPath;
    private final int maxFileSize;
    private final Logging.b_2 severity;
    private boolean disposed;

    public CallSessionFileRotatingLogSink(String dirPath, int maxFileSize, Logging.b_2 severity) {
        if (dirPath == null) {
            throw new IllegalArgumentException("dirPath may not be null.");
        }
        this.dirPath = dirPath;
        this.maxFileSize = maxFileSize;
        this.severity = severity;
        new File(dirPath).mkdirs();
    }

    /** Disposes the sink. */
    public void a() {
        disposed = true;
    }
}

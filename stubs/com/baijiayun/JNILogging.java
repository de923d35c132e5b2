// Stand-in for the maker's WebRTC fork (com.baijiayun): the bridge that hands native log lines to a
// sink.
package com.baijiayun;

public class JNILogging {

    /** The fork's loggable; the code passes its LogSink. */
    private final Object loggable;

    public JNILogging(Object loggable) {
        this.loggable = loggable;
    }
}

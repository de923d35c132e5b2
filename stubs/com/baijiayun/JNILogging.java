// Stand-in for the maker's WebRTC fork (com.baijiayun): the bridge that hands native log lines to a
// sink.
package com.baijiayun;

import rtc.LogSink;

public class JNILogging {

    private final LogSink loggable;

    public JNILogging(LogSink loggable) {
        this.loggable = loggable;
    }
}

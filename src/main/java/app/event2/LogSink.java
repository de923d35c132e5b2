/*
 * Contract for a target that takes plain writes at a LogLevel, formatted logging, and reportEvent
 * or reportError calls keyed by a VideoEventCode with varargs details.
 */
package app.event2;

import rtc.core.RtcTypes.LogLevel;

public interface LogSink {

    /**
     * Shared instance whose write, logFormat and report methods ignore every argument, for places
     * that require a sink but want no output.
     */
    public static final LogSink NO_OP = new LogSink() {
        @Override
        public String getTag() {
            return "";
        }

        @Override
        public void write(LogLevel priority, Object message) {

        }

        @Override
        public void reportEvent(VideoEventCode eventId, String position, String positionName, Object... parameters) {

        }

        @Override
        public void reportError(VideoEventCode errorId, String position, String positionName, Object... parameters) {

        }

        @Override
        public void logFormat(String format, Object... args) {

        }
    };

    public String getTag();

    public void write(LogLevel priority, Object object);

    public void reportEvent(VideoEventCode videoEventCode, String tag, String messageFormat, Object... args);

    public void reportError(VideoEventCode videoEventCode, String tag, String messageFormat, Object... args);

    public void logFormat(String priority, Object... args);



}

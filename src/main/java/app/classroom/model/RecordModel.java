package app.classroom.model;

import app.model2.BaseMessage;
import app.room.LiveConstants;
import java.util.Map;

public class RecordModel extends BaseMessage {
    /**
     * Values for RecordOptions.state.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RECORDING = 1;
    public static final int STATUS_PAUSED = 2;

    public static final String ACTION_END = "end";
    public static final String ACTION_PAUSE = "pause";

    public RecordOptions recordOptions;
    /**
     * Defaults to cloud_record unless replaced.
     */
    public String mode = "cloud_record";
    public RecordFlags options;

    public static class RecordFlags {
        public boolean endEnabled;
        public boolean pauseEnabled;
    }

    public static class RecordOptions {

        public boolean autoStart;
        public int state;
        public String message;
        public Map<String, Object> params;
        public LiveConstants.UserRole type;

        /**
         * Sets only state: true gives STATUS_RECORDING and false gives STATUS_IDLE. The autoStart
         * field itself stays false.
         */
        public RecordOptions(boolean autoStart) {
            this.state = autoStart ? STATUS_RECORDING : STATUS_IDLE;
        }

        public RecordOptions() {
        }
    }

    /**
     * The value of the cloud_record broadcast: status 1 means recording.
     */
    public static class Status {

        public int status;

        public Status() {
        }

        public Status(boolean recording) {
            this.status = recording ? STATUS_RECORDING : STATUS_IDLE;
        }
    }
}

/*
 * Carries a recording message: options under the value key, a mode under key that defaults to
 * cloud_record, and flags. The options' state takes the STATUS values. The flags map the all and
 * cache keys to end and pause switches.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import app.room.LiveConstants;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class RecordModel extends BaseMessage {
    /**
     * Values for RecordOptions.state.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RECORDING = 1;
    public static final int STATUS_PAUSED = 2;

    public static final String ACTION_END = "end";
    public static final String ACTION_PAUSE = "pause";

    @SerializedName("value")
    public RecordOptions recordOptions;
    @SerializedName("key")
    public String mode = "cloud_record";
    public RecordFlags options;

    public static class RecordFlags {
        @SerializedName("all")
        public boolean endEnabled;
        @SerializedName("cache")
        public boolean pauseEnabled;
    }

    public static class RecordOptions {

        @SerializedName("valid")
        public boolean autoStart;
        @SerializedName("status")
        public int state;
        @SerializedName("trigger")
        public String message;
        @SerializedName("data")
        public Map<String, Object> params;
        @SerializedName("role")
        public LiveConstants.UserRole type;

        /**
         * Sets only state: true gives STATUS_RECORDING (1) and false gives STATUS_IDLE (0), while
         * the autoStart field itself stays false.
         */
        public RecordOptions(boolean autoStart) {
            this.state = autoStart ? STATUS_RECORDING : STATUS_IDLE;
        }

        public RecordOptions() {
        }
    }
}

/*
 * Carries one award message: a key, a sender, an award value and record flags, plus a local sent
 * flag. The value holds awards in two shapes, a flat name-to-count map and a summary of award
 * items, and converts between them. Field initializers make value and flags empty objects whenever
 * an instance is created through the constructor.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import app.util.GsonUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.google.gson.annotations.SerializedName;

/**
 * 互动授奖模型
 */
public class InteractionAwardModel extends BaseMessage {

    @SerializedName("value")
    public AwardValue value = new AwardValue();
    @SerializedName("key")
    public String key;
    @SerializedName("from")
    public String from;
    /**
     * Transient: Gson skips it, and the constructor starts it false.
     */
    public transient boolean sent;
    public RecordModel.RecordFlags flags = new RecordModel.RecordFlags();

    public InteractionAwardModel() {
        sent = false;
    }

    @Override
    public String toString() {
        // Prints only value, key and the inherited message fields; from, flags and sent are left
        // out.
        return "LPInteractionAwardModel{" +
                "value=" + value +
                ", key='" + key + '\'' +
                ", classId='" + classId + '\'' +
                ", userId='" + userId + '\'' +
                ", messageType='" + messageType + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    public static class AwardValue {
        @SerializedName("record")
        public HashMap<String, Integer> record;
        @SerializedName("record_all")
        public AwardSummary recordAll;
        @SerializedName("to")
        public String to;
        @SerializedName("to_students")
        public List<String> toStudents;
        @SerializedName("award_type")
        public String awardType;
        @SerializedName("type")
        public String type;
        @SerializedName("ext")
        public String ext;
        @SerializedName("content")
        public String content;
        @SerializedName("award_record")
        public AwardRecord awardRecord;

        /**
         * The award record as JSON text, or "" when there is none.
         */
        public String toContent() {
            return awardRecord == null ? "" : GsonUtils.toJsonString(awardRecord);
        }

        /**
         * Rebuilds record from scratch using the summary's award counts and discards whatever
         * record held before. With no summary or no awards, it leaves an empty map. Example:
         * awards {a: item with count 3} give record {a=3}.
         */
        public HashMap<String, Integer> buildRecord() {
            record = new HashMap<>();
            if (recordAll != null && recordAll.awards != null) {
                for (Map.Entry<String, AwardItem> entry : recordAll.awards.entrySet()) {
                    record.put(entry.getKey(), entry.getValue().count);
                }
            }
            return record;
        }

        /**
         * Prefers the summary when one exists and returns that map itself, which may be null.
         * Otherwise it wraps each record count in a new AwardItem inside a fresh map, which is
         * empty when record is null.
         */
        public HashMap<String, AwardItem> getRecordAll() {
            if (recordAll != null) {
                return recordAll.awards;
            }
            HashMap<String, AwardItem> awards = new HashMap<>();
            if (record != null) {
                for (Map.Entry<String, Integer> entry : record.entrySet()) {
                    awards.put(entry.getKey(), new AwardItem(entry.getValue()));
                }
            }
            return awards;
        }

        @Override
        public String toString() {
            // Shows only record, to and type.
            return "AwardValue{" +
                    "record=" + record +
                    ", to='" + to + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}

/*
 * Base record for every signal: the raw JSON payload, its tag as messageType, and two offsets.
 * getEffectiveOffset is the key that every cache search relies on for ordering and comparison. For
 * shape and page_change signals it prefers the ms offset whenever one was set.
 */
package signal;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 所有信号的基模型
 */
public class Signal {
    /**
     * The SerializedName names let Gson bind offset_timestamp, offset_timestamp_ms and
     * message_type when a signal is built from JSON.
     */
    @SerializedName("offset_timestamp")
    public int offsetTimestamp = -1;

    /**
     * -1001 is the not-set marker; any value of -1000 or more counts as set.
     */
    @SerializedName("offset_timestamp_ms")
    public int offsetTimestampMs = -1001;

    @SerializedName("message_type")
    public String messageType;

    public JsonObject data;

    public Signal(JsonObject jsonObject, int offset, String tag) {
        this.data = jsonObject;
        this.offsetTimestamp = offset;
        this.messageType = tag;
    }

    public String getMessageType() {
        return this.messageType;
    }

    /**
     * 设置时间戳
     */
    public void setOffsetTimestampMs(int offsetTimestampMs) {
        this.offsetTimestampMs = offsetTimestampMs;
    }

    /**
     * 重新设置数据体
     */
    public void setData(JsonObject data) {
        this.data = data;
    }

    public Signal(JsonObject jsonObject, int offset, String tag, int offsetTimestampMs) {
        this.data = jsonObject;
        this.offsetTimestamp = offset;
        this.messageType = tag;
        this.offsetTimestampMs = offsetTimestampMs;
    }

    /**
     * 用于搜索的offset
     */
    public int getEffectiveOffset() {
        // messageType must not be null here. Example: a shape_add with offsetTimestamp 3 and
        // offsetTimestampMs 3250 is searched by 3250; with the ms value left at -1001 it is
        // searched by 3.
        if (this.messageType.contains("shape")) {
            if (this.offsetTimestampMs >= -1000) {
                return this.offsetTimestampMs;
            }
        }

        if ("page_change".equals(this.messageType)) {
            if (this.offsetTimestampMs >= -1000) {
                return this.offsetTimestampMs;
            }
        }

        return this.offsetTimestamp;
    }

    /**
     * 获取数据对象
     */
    public JsonObject getData() {
        return this.data;
    }
}

package signal;

import ko.n_2;
import lo.c_2;

/**
 * 所有信号的基模型
 */
public class Signal {
    /**
     * The defaults of -1 and -1001 mean no offset was set; getEffectiveOffset reads -1001 as
     * having no millisecond offset.
     */
    @c_2("offset_timestamp")
    public int offsetTimestamp = -1;

    @c_2("offset_timestamp_ms")
    public int offsetTimestampMs = -1001;

    @c_2("message_type")
    public String messageType;

    public n_2 data;

    public Signal(n_2 jsonObject, int offset, String tag) {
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
    public void setData(n_2 data) {
        this.data = data;
    }

    public Signal(n_2 jsonObject, int offset, String tag, int offsetTimestampMs) {
        this.data = jsonObject;
        this.offsetTimestamp = offset;
        this.messageType = tag;
        this.offsetTimestampMs = offsetTimestampMs;
    }

    /**
     * 用于搜索的offset
     */
    public int getEffectiveOffset() {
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
    public n_2 getData() {
        return this.data;
    }
}

package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class LotteryInfo extends BaseModel {
    public String title;

    @SerializedName("lottery_type")
    public int lotteryType; // 抽奖类型
    @SerializedName("begin_time")
    public long beginTime; // 开始时间
    /**
     * Kept apart from beginTime, which is read from begin_time.
     */
    public long timestamp;

    /**
     * A password lottery's command, and its remaining time and duration, both in seconds.
     */
    public String command;
    @SerializedName("remaining_time")
    public long remainingTime;
    public long duration;
}

/*
 * Reports a finished lottery: its type, start time, name and the users listed under hit_list.
 */
package app.classroom.model;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class LotteryResult extends BaseModel {

    @SerializedName("lottery_type")
    public int lotteryType;
    @SerializedName("begin_time")
    public long beginTime;
    @SerializedName("hit_list")
    public List<UserModel> hitList;
    @SerializedName("lottery_name")
    public String lotteryName; // 抽奖名称
}

/*
 * One leaderboard row; rank, name and number accept camelCase or snake_case keys.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * Single ranked user.
 */
public class RankUser {
    @SerializedName(value = "rankId", alternate = "rank_id")
    public int rank;
    @SerializedName(value = "userName", alternate = "user_name")
    public String name;
    @SerializedName(value = "userNumber", alternate = "user_number")
    public String number;
    public int score;
}

/*
 * Reward event with a winner, a revoke flag, a message type and the time used.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class RewardMessage extends BaseModel {

    @SerializedName("winner")
    public UserModel winner;

    @SerializedName("is_revoke")
    public boolean revoked;

    @SerializedName("message_type")
    public String messageType;

    @SerializedName("time_used")
    public int timeUsed;

    /**
     * Copy constructor: a null winner stays null, otherwise the winner is rebuilt with
     * UserModel.fromUser. param must not be null.
     */
    public RewardMessage(RewardMessage param) {
        if (param.winner == null) {
            winner = null;
        } else {
            winner = UserModel.fromUser(param.winner);
        }

        this.messageType = param.messageType;
        this.timeUsed = param.timeUsed;
        this.revoked = param.revoked;
    }
}

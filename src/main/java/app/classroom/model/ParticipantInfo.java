package app.classroom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A participant of the device feature, known by its user id and by the id of its session.
 */
public class ParticipantInfo extends BaseModel {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("session_id")
    public String sessionId;

    /**
     * Equal when both ids match, so a participant is listed once per session.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParticipantInfo)) {
            return false;
        }
        ParticipantInfo other = (ParticipantInfo) o;
        return TextUtils.equals(userId, other.userId) && TextUtils.equals(sessionId, other.sessionId);
    }

    @Override
    public int hashCode() {
        return (userId == null ? 0 : userId.hashCode()) * 31 + (sessionId == null ? 0 : sessionId.hashCode());
    }
}

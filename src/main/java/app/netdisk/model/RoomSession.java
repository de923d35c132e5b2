/*
 * Abstract base that holds the room id, token and user number identifying a session, mapped to
 * snake_case JSON keys for Gson. Subclasses such as ExtendedRoomSession add their own fields.
 */
package app.netdisk.model;

import com.google.gson.annotations.SerializedName;

public abstract class RoomSession {

    @SerializedName("room_id")
    public String roomId;

    @SerializedName("token")
    public String token;

    @SerializedName("user_number")
    public String userNumber;

    /**
     * The parameters run token, user number, room id, which differs from the field order, so
     * argument order matters at call sites.
     */
    public RoomSession(String token, String userNumber, String roomId) {
        this.token = token;
        this.userNumber = userNumber;
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getToken() {
        return token;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

}

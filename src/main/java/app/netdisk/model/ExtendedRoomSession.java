/*
 * Adds one free-form string to the session fields, passing token, user number and room id up to
 * RoomSession.
 */
package app.netdisk.model;

public class ExtendedRoomSession extends RoomSession {

    public String extraInfo;

    public ExtendedRoomSession(
            String extraInfo, String token, String userNumber, String roomId) {
        super(token, userNumber, roomId);
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}

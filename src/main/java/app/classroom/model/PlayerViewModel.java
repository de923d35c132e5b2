package app.classroom.model;

/**
 * The value of the player_view_update broadcast. userId is the sender, taken from the message.
 */
public class PlayerViewModel extends BaseModel {
    public String userId;
}

package app.items;

/**
 * A speaker list item that can be switched between the main area, the list and fullscreen.
 */
public interface RoomUser extends SpeakerItem {
    SwitchableStatus getSwitchableStatus();

    void setSwitchableStatus(SwitchableStatus status);
}

package app.mvp;

import app.classroom.model.SpeechSegment;
import app.countdown.RollCallStatus;
import app.room.RoomController;

/**
 * The room screen as its popups see it: the live room (the SDK's room facade), and the screen actions
 * a popup asks for (closing itself, the red-packet dialogs, stopping playback, the roll-call
 * state). The room activity implements it and hands it to each popup's presenter through
 * Callback.onResult.
 */
public interface ChatMessage {

    RoomController getLiveRoom();

    /**
     * The same live room, under the name the roll-call dialog reads.
     */
    default RoomController getRoomController() {
        return getLiveRoom();
    }

    /**
     * Shows the red-packet dialog for the segment when show is true, otherwise closes it.
     */
    void switchRedPacketDialog(boolean show, SpeechSegment segment);

    /**
     * Opens the teacher's red-packet publish screen.
     */
    void showRedPacketPublish();

    void stopPlayback();

    RollCallStatus getRollCallStatus();

    void setRollCallStatus(RollCallStatus status);

    /**
     * Closes the roll-call dialog.
     */
    void close();
}

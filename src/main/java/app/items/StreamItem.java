package app.items;

import app.classroom.model.MediaStreamModel;
import app.classroom.model.UserModel;

/**
 * A speaker list item showing a user's audio/video stream.
 */
public interface StreamItem extends RoomUser {
    /**
     * The media the item shows.
     */
    MediaStreamModel getStream();

    UserModel getUser();

    boolean isAudioOn();

    boolean isVideoOn();

    /**
     * Whether the stream's video is being shown.
     */
    boolean isRecording();

    /**
     * A pinned item keeps its position when its state changes.
     */
    boolean isPinned();
}

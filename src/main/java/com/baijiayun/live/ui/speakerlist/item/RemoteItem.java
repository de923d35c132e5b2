package com.baijiayun.live.ui.speakerlist.item;

import android.text.TextUtils;

import java.util.function.Supplier;

import app.classroom.model.MediaStreamModel;
import app.classroom.model.UserModel;
import app.items.ItemType;
import app.room.LiveConstants;

/**
 * A remote user's stream in the speaker list. Its kind follows the stream: the room's presenter
 * is a Presenter item, a stream with video shown or published is a Video item, anything else an
 * Audio item.
 */
public class RemoteItem extends SpeakerItem {
    private final Supplier<String> presenterIdSource;
    private boolean mediaActive;
    private boolean presenterMode;

    /**
     * @param presenterIdSource gives the user id of the room's current presenter, or null
     */
    public RemoteItem(MediaStreamModel stream, Supplier<String> presenterIdSource) {
        super(stream, ItemType.Audio);
        this.presenterIdSource = presenterIdSource;
        updateType();
    }

    /**
     * The source of the video: main or external camera, screen share or a media file.
     */
    public LiveConstants.VideoStream getVideoStream() {
        return getStream() == null ? null : getStream().getStatus();
    }

    /**
     * Whether a shared media file or screen plays on this stream while camera and mic are off.
     */
    public boolean isMediaActive() {
        return mediaActive;
    }

    public void setMediaActive(boolean mediaActive) {
        this.mediaActive = mediaActive;
    }

    public boolean isPresenter() {
        String presenterId = presenterIdSource == null ? null : presenterIdSource.get();
        UserModel user = getUser();
        return user != null && !TextUtils.isEmpty(presenterId) && presenterId.equals(user.userId);
    }

    /**
     * Works the kind out again from the presenter and the stream state.
     */
    public void updateType() {
        if (isPresenter()) {
            setItemType(ItemType.Presenter);
        } else if (isRecording() || isVideoOn()) {
            setItemType(ItemType.Video);
        } else {
            setItemType(ItemType.Audio);
        }
    }

    /**
     * Re-reads the state after the list was reordered.
     */
    public void refresh() {
        updateType();
        if (getItemType() != ItemType.Presenter) {
            presenterMode = false;
        }
    }

    /**
     * Shows the item as the presenter's.
     */
    public void setPresenterMode() {
        presenterMode = true;
    }

    public void stopPresenting() {
        presenterMode = false;
    }

    public boolean isPresenterMode() {
        return presenterMode;
    }
}

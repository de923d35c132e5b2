package com.baijiayun.live.ui.speakerlist.item;

import android.text.TextUtils;

import java.util.function.Supplier;

import app.classroom.model.MediaModel2;
import app.classroom.model.UserModel;
import app.items.ItemType;
import app.items.StreamItem;
import app.items.SwitchableStatus;
import app.room.LiveConstants;

/**
 * A remote user's stream in the speaker list. Its kind follows the stream: the room's presenter
 * is a Presenter item, a stream with video shown or published is a Video item, anything else an
 * Audio item.
 */
public class RemoteItem implements StreamItem {
    private MediaModel2 stream;
    private final Supplier<String> presenterIdSource;
    private ItemType itemType = ItemType.Audio;
    private SwitchableStatus switchableStatus = SwitchableStatus.SpeakList;
    private boolean recording;
    private boolean mediaActive;
    private boolean presenterMode;

    /**
     * @param presenterIdSource gives the user id of the room's current presenter, or null
     */
    public RemoteItem(MediaModel2 stream, Supplier<String> presenterIdSource) {
        this.stream = stream;
        this.presenterIdSource = presenterIdSource;
        updateType();
    }

    @Override
    public MediaModel2 getStream() {
        return stream;
    }

    /**
     * Takes a newer state of the same stream; call refresh or updateType afterwards.
     */
    public void setStream(MediaModel2 stream) {
        this.stream = stream;
    }

    @Override
    public UserModel getUser() {
        return stream == null ? null : stream.user;
    }

    @Override
    public String getIdentity() {
        if (stream == null) {
            return null;
        }
        if (!TextUtils.isEmpty(stream.mediaId)) {
            return stream.mediaId;
        }
        return stream.user == null ? null : stream.user.userId;
    }

    @Override
    public ItemType getItemType() {
        return itemType;
    }

    @Override
    public SwitchableStatus getSwitchableStatus() {
        return switchableStatus;
    }

    @Override
    public void setSwitchableStatus(SwitchableStatus status) {
        this.switchableStatus = status;
    }

    @Override
    public boolean isAudioOn() {
        return stream != null && stream.audioOn;
    }

    @Override
    public boolean isVideoOn() {
        return stream != null && stream.videoOn;
    }

    /**
     * Whether the stream's video is being played in this item.
     */
    @Override
    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    @Override
    public boolean isPinned() {
        return stream != null && stream.isPinned();
    }

    /**
     * The source of the video: main or external camera, screen share or a media file.
     */
    public LiveConstants.VideoStream getVideoStream() {
        return stream == null ? null : stream.getStatus();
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
            itemType = ItemType.Presenter;
        } else if (recording || isVideoOn()) {
            itemType = ItemType.Video;
        } else {
            itemType = ItemType.Audio;
        }
    }

    /**
     * Re-reads the state after the list was reordered.
     */
    public void refresh() {
        updateType();
        if (itemType != ItemType.Presenter) {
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

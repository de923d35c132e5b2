package com.baijiayun.live.ui.speakerlist.item;

import android.text.TextUtils;

import app.classroom.model.MediaStreamModel;
import app.classroom.model.UserModel;
import app.items.ItemType;
import app.items.StreamItem;
import app.items.SwitchableStatus;

/**
 * What the local and the remote items of the speaker list share: the stream they show, their
 * kind, their place (speaker list or main screen) and whether their video is shown.
 */
abstract class SpeakerItem implements StreamItem {
    private MediaStreamModel stream;
    private ItemType itemType;
    private SwitchableStatus switchableStatus = SwitchableStatus.SpeakList;
    private boolean recording;

    SpeakerItem(MediaStreamModel stream, ItemType itemType) {
        this.stream = stream;
        this.itemType = itemType;
    }

    @Override
    public MediaStreamModel getStream() {
        return stream;
    }

    /**
     * Takes a newer state of the same stream; call refresh (or updateType) afterwards.
     */
    public void setStream(MediaStreamModel stream) {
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

    void setItemType(ItemType itemType) {
        this.itemType = itemType;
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
     * For the local item, whether the camera or the microphone publishes; for a remote item,
     * whether the stream's video is being played in this item.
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
}

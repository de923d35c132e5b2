package com.baijiayun.live.ui.speakerlist.item;

import android.text.TextUtils;

import app.classroom.model.MediaModel2;
import app.classroom.model.UserModel;
import app.items.ItemType;
import app.items.StreamItem;
import app.items.SwitchableStatus;

/**
 * The local user's camera and microphone in the speaker list. It is a Record item while it
 * publishes, and a Presenter item while the local user presents.
 */
public class LocalItem implements StreamItem {
    private MediaModel2 stream;
    private SwitchableStatus switchableStatus = SwitchableStatus.SpeakList;
    private boolean recording;
    private boolean handRaised;
    private boolean muted;
    private boolean presenting;
    private ItemType itemType = ItemType.Record;

    public LocalItem(MediaModel2 stream) {
        this.stream = stream;
    }

    @Override
    public MediaModel2 getStream() {
        return stream;
    }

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
     * Whether the camera or the microphone publishes.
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

    public boolean isHandRaised() {
        return handRaised;
    }

    public void setHandRaised(boolean handRaised) {
        this.handRaised = handRaised;
    }

    /**
     * Whether the teacher turned this user's microphone off; a muted user stays in the list.
     */
    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Switches presenting on or off: the list calls it for the new presenter and for the old one.
     */
    public void startPresenting() {
        presenting = !presenting;
        refresh();
    }

    public boolean isPresenting() {
        return presenting;
    }

    /**
     * Works the kind out again from the presenting state.
     */
    public void refresh() {
        itemType = presenting ? ItemType.Presenter : ItemType.Record;
    }
}

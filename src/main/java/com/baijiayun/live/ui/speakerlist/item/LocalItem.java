package com.baijiayun.live.ui.speakerlist.item;

import app.classroom.model.MediaStreamModel;
import app.items.ItemType;

/**
 * The local user's camera and microphone in the speaker list. It is a Record item while it
 * publishes, and a Presenter item while the local user presents.
 */
public class LocalItem extends SpeakerItem {
    private boolean handRaised;
    private boolean muted;
    private boolean presenting;

    public LocalItem(MediaStreamModel stream) {
        super(stream, ItemType.Record);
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
        setItemType(presenting ? ItemType.Presenter : ItemType.Record);
    }
}

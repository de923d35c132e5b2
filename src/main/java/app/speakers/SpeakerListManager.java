/*
 * Keeps the ordered list of speaker items for a room and turns each state update into ItemChange
 * records, REMOVE entries and ADD entries with a target position, for a list view to replay in
 * order. Positions come from findInsertIndex, which groups users by ItemType ordinal.
 * adjustForMaxScreen then shifts them when a fullscreen user comes before them. updateItem,
 * setPresenter, replacePresenter and updateItemType clear and refill one shared changes list and
 * return it, so callers must consume it before the next such call. addItem, removeItem and
 * resetToScreen return new lists. setMainScreen puts the screen placeholder at the head.
 */
package app.speakers;

import android.text.TextUtils;

import com.baijiayun.live.ui.speakerlist.item.LocalItem;
import com.baijiayun.live.ui.speakerlist.item.RemoteItem;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.MainThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.items.ItemType;
import app.items.RoomUser;
import app.items.SpeakerItem;
import app.items.StreamItem;
import app.items.SwitchableStatus;
import app.room.LiveConstants;
import app.ui.ItemUtils;

import room.control.RoomController;

public class SpeakerListManager {

    /**
     * Placeholder taken from the room controller's PPT view; resetToScreen leaves it as the only
     * item.
     */
    private RoomUser screenItem;
    private List<SpeakerItem> items = new ArrayList<>();
    /**
     * Reused across calls, so the list returned by one update is cleared by the next.
     */
    private List<ItemChange> changes = new ArrayList<>();

    /** Skips the main screen placeholder. In case it is fullscreen. */
    private int adjustForMaxScreen(int index) {
        // Only items before index are checked. If any of them is a user in MaxScreen status, the
        // result is one less. Example: items [screen in MaxScreen, A, B] with index 2 give 1, so
        // the view position skips the fullscreen slot.
        int globalIndex = index;
        for (int i = 0; i < index; i++) {
            SpeakerItem oldItem = items.get(i);
            if (oldItem instanceof RoomUser && (((RoomUser) oldItem).getSwitchableStatus() == SwitchableStatus.MaxScreen)) {
                index = globalIndex - 1;
                break;
            }
        }
        return index;
    }

    /**
     * The local item is shown while it is recording; when recording stops it is
     * removed unless it is muted or has a raised hand.
     */
    private void updateLocalItem(LocalItem localItem) {
        if (items.contains(localItem)) {
            if (!localItem.isRecording()) {
                if (!ItemUtils.isMuted(localItem) && !localItem.isHandRaised()) {
                    items.remove(localItem);
                    changes.add(new ItemChange(localItem, ChangeType.REMOVE));
                }
            }
        } else if (localItem.isRecording()) {
            // The position is found before the add, so the recorded index is where the item now
            // sits in items.
            int insertIndex = findInsertIndex(ItemType.Record);
            items.add(insertIndex, localItem);
            changes.add(new ItemChange(localItem, ChangeType.ADD, adjustForMaxScreen(insertIndex)));
        }
    }

    /** Records an ADD change for a PPT item at the presenter position. */
    private void addPptItem(SpeakerItem speakerItem) {
        // Only a change is recorded; items is left as is, so later position lookups do not count
        // this PPT item.
        int insertIndex = findInsertIndex(ItemType.Presenter);
        changes.add(new ItemChange(speakerItem, ChangeType.ADD, adjustForMaxScreen(insertIndex)));
    }

    @MainThread
    private void updateRemoteItem(RemoteItem remoteItem) {
        if (items.contains(remoteItem)) {
            // check if should remove / add a remote item (REMOVE -> ADD re-sorts that item)
            if (!remoteItem.isRecording() && !remoteItem.isAudioOn()) {
                // Reached when the user neither records nor has audio on. The item stays listed
                // while its main camera video is on or its media is active; otherwise it is
                // dropped.
                if (!(remoteItem.isVideoOn() && remoteItem.getVideoStream() == LiveConstants.VideoStream.MainCamera)) {
                    if (!remoteItem.isMediaActive()) {
                        changes.add(new ItemChange(remoteItem, ChangeType.REMOVE));
                        items.remove(remoteItem);
                    }
                }
            } else {
                // Reached when the user records or has audio on. A main-camera video item keeps
                // its place, and so does a pinned recording item. Every other item is taken out
                // and reinserted at the end of its type's group, reported as REMOVE then ADD so
                // the view moves it.
                if (remoteItem.isVideoOn() && remoteItem.getVideoStream() == LiveConstants.VideoStream.MainCamera) {
                    //do nothing
                } else {
                    if (remoteItem.isRecording()) {
                        if (!remoteItem.isPinned()) {
                            //notify internal sort
                            items.remove(remoteItem);
                            // Removing first keeps the item from being counted at its old spot
                            // when the new position is found.
                            int insertIndex = findInsertIndex(remoteItem.getItemType());
                            items.add(insertIndex, remoteItem);
                            changes.add(new ItemChange(remoteItem, ChangeType.REMOVE));
                            changes.add(new ItemChange(remoteItem, ChangeType.ADD, adjustForMaxScreen(insertIndex)));
                        }
                    } else {
                        //notify internal sort
                        items.remove(remoteItem);
                        int insertIndex = findInsertIndex(remoteItem.getItemType());
                        items.add(insertIndex, remoteItem);
                        changes.add(new ItemChange(remoteItem, ChangeType.REMOVE));
                        changes.add(new ItemChange(remoteItem, ChangeType.ADD, adjustForMaxScreen(insertIndex)));
                    }
                }
            }
        } else {
            // a remote item is added if it is recording, has audio, video or media on;
            // an external screen share or media stream without recording or audio stays hidden.
            if (remoteItem.isRecording() || remoteItem.isAudioOn() || (remoteItem.getVideoStream() != LiveConstants.VideoStream.ExtScreenShare && remoteItem.getVideoStream() != LiveConstants.VideoStream.ExtMedia)) {
                // The outer test passes for recording, audio on, or any stream other than external
                // screen share or media. The inner test then needs recording, audio, video or
                // active media. So an ExtMedia stream with video on but without recording or audio
                // is not added.
                boolean isVideoOn = remoteItem.isVideoOn();
                if (remoteItem.isRecording() || remoteItem.isAudioOn() || isVideoOn || remoteItem.isMediaActive()) {
                    int insertIndex = findInsertIndex(remoteItem.getItemType());
                    items.add(insertIndex, remoteItem);
                    changes.add(new ItemChange(remoteItem, ChangeType.ADD, adjustForMaxScreen(insertIndex)));
                }
            }
        }
    }

    /**
     * Appends at the end without group ordering; the change carries index 0 from the two-argument
     * constructor.
     */
    public List<ItemChange> addItem(SpeakerItem speakerItem) {
        items.add(speakerItem);
        return Collections.singletonList(new ItemChange(speakerItem, ChangeType.ADD));
    }

    public int indexOf(SpeakerItem item) {
        return items.indexOf(item);
    }

    /**
     * Returns the position of the first item that is not a RoomUser or whose type ordinal exceeds
     * that of type. A new item therefore goes after every leading user of the same or a lower
     * ordinal. Example: user ordinals [1, 2, 2, 3] and a type of ordinal 2 give 3. The position
     * comes from indexOf, so it is that of the first equal item.
     */
    public int findInsertIndex(ItemType type) {
        for (SpeakerItem item : items) {
            if (item instanceof RoomUser && type.ordinal() >= item.getItemType().ordinal()) continue;
            return items.indexOf(item);
        }
        return items.size();
    }

    public StreamItem findSourceById(String streamId) {
        for (SpeakerItem item : items) {
            if (item instanceof StreamItem) {
                StreamItem streamItem = (StreamItem) item;
                // streamId must not be null, since equals is called on it.
                if (streamId.equals(streamItem.getStream().mediaId)) {
                    return streamItem;
                }
            }
        }
        return null;
    }

    public SpeakerItem findByIdentity(String identity) {
        for (SpeakerItem item : items) {
            // TextUtils.equals counts two nulls as equal, so a null identity matches an item whose
            // identity is null.
            if (item != null && TextUtils.equals(item.getIdentity(), identity)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so edits made by a caller change the manager's state without
     * producing any ItemChange.
     */
    public List<SpeakerItem> getItems() {
        return items;
    }

    /**
     * Called when a speaker item's property gets updated.
     */
    public List<ItemChange> updateItem(SpeakerItem speakerItem) {
        // RemoteItem is tested before LocalItem. Any other item is handled only when its type is
        // PPT; otherwise the returned list is empty.
        changes.clear();
        if (speakerItem instanceof RemoteItem) {
            updateRemoteItem((RemoteItem) speakerItem);
        } else if (speakerItem instanceof LocalItem) {
            updateLocalItem((LocalItem) speakerItem);
        } else if (speakerItem.getItemType() == ItemType.PPT) {
            addPptItem(speakerItem);
        }
        onChangesReady();
        return changes;
    }

    /**
     * Called when the presenter changed; a null item removes the presenter.
     */
    public List<ItemChange> setPresenter(SpeakerItem presenterItem) {
        changes.clear();
        SpeakerItem oldPresenter = null;
        if (presenterItem != null) {
            // The old presenter is the first listed Presenter-typed item other than the new one,
            // so naming the current presenter again does not treat it as replaced.
            for (SpeakerItem item : items) {
                if (item.getItemType() == ItemType.Presenter &&  item != presenterItem) {
                    oldPresenter = item;
                    break;
                }
            }
            // updateType runs on both remote sides before any move, so the findInsertIndex calls
            // below read the updated types.
            if (presenterItem instanceof RemoteItem) {
                ((RemoteItem) presenterItem).updateType();
            }
            if (oldPresenter instanceof RemoteItem) {
                ((RemoteItem) oldPresenter).updateType();
            }
            if (presenterItem instanceof LocalItem) {
                ((LocalItem) presenterItem).startPresenting();
            }
            if (oldPresenter instanceof LocalItem) {
                ((LocalItem) oldPresenter).startPresenting();
            }

            // With no other presenter, an already-listed presenter is moved to the Presenter group
            // and an unlisted one yields no change. When an old presenter exists but either side
            // is not a RoomUser, nothing moves and only the refresh loop below runs.
            if (oldPresenter == null) {
                // currently there is no other presenter
                if (items.contains(presenterItem)) {
                    //move the presenter to its position if it exists in the list
                    items.remove(presenterItem);
                    int insertIndex = findInsertIndex(ItemType.Presenter);
                    items.add(insertIndex, presenterItem);
                    changes.add(new ItemChange(presenterItem, ChangeType.REMOVE));
                    changes.add(new ItemChange(presenterItem, ChangeType.ADD, adjustForMaxScreen(insertIndex)));
                }
            } else if (oldPresenter instanceof RoomUser && presenterItem instanceof RoomUser) {
                // both are users: put the old presenter back by its state, then place the new one
                if (items.remove(oldPresenter)) {
                    // No change is recorded for an old presenter that was not listed.
                    changes.add(new ItemChange(oldPresenter, ChangeType.REMOVE));
                    // 恢复被抢了mainScreen的用户/或者是appScreen回到列表中
                    if (oldPresenter instanceof StreamItem) {
                        StreamItem streamItem = (StreamItem) oldPresenter;
                        boolean isMediaActive = false;
                        if (streamItem instanceof RemoteItem) {
                            isMediaActive = ((RemoteItem) streamItem).isMediaActive();
                        }
                        // The old presenter comes back by its state: pinned to the Video group,
                        // audio or recording to the Audio group, active media to the end.
                        // Otherwise it stays out of the list after its REMOVE.
                        if (streamItem.isPinned()) {
                            int transitionIndex = findInsertIndex(ItemType.Video);
                            items.add(transitionIndex, streamItem);
                            changes.add(new ItemChange(streamItem, ChangeType.ADD, adjustForMaxScreen(transitionIndex)));
                        } else if (streamItem.isAudioOn() || streamItem.isRecording()){
                            int transitionIndex = findInsertIndex(ItemType.Audio);
                            items.add(transitionIndex, streamItem);
                            changes.add(new ItemChange(streamItem, ChangeType.ADD, adjustForMaxScreen(transitionIndex)));
                        }else if (isMediaActive) {
                            items.add(streamItem);
                            changes.add(new ItemChange(streamItem, ChangeType.ADD, adjustForMaxScreen(items.size() - 1)));
                        }
                    }
                }
                // Removing first keeps the new presenter from appearing twice. A REMOVE change is
                // recorded for it when it was listed, then an ADD change.
                if (items.remove(presenterItem)) {
                    changes.add(new ItemChange(presenterItem, ChangeType.REMOVE));
                }
                // The Presenter position is looked up after both removals, so neither item is
                // counted at its old spot.
                int insertIndex = findInsertIndex(ItemType.Presenter);
                items.add(insertIndex, presenterItem);
                changes.add(new ItemChange(presenterItem, ChangeType.ADD, adjustForMaxScreen(insertIndex)));
            }
        } else {
            // remove presenter
            Iterator<SpeakerItem> iterator = items.iterator();
            // Iterator.remove is used because removing through the list inside a for-each loop
            // would throw ConcurrentModificationException; every Presenter-typed item is removed,
            // not just the first.
            while (iterator.hasNext()) {
                SpeakerItem item = iterator.next();
                if (item.getItemType() == ItemType.Presenter) {
                    iterator.remove();
                    changes.add(new ItemChange(item, ChangeType.REMOVE));
                }
            }
        }

        // Runs after every branch. Each listed remote or local item is refreshed. A listed remote
        // new presenter is switched to presenter mode, and a listed remote old presenter stops
        // presenting.
        for (SpeakerItem item : items) {
            if (item instanceof RemoteItem) {
                RemoteItem remoteItem = (RemoteItem) item;
                remoteItem.refresh();
                if (item == presenterItem) {
                    remoteItem.setPresenterMode();
                }
                if (item == oldPresenter) {
                    remoteItem.stopPresenting();
                }
            } else if (item instanceof LocalItem) {
                ((LocalItem) item).refresh();
            }
        }
        onChangesReady();
        return changes;
    }

    public List<ItemChange> replacePresenter(SpeakerItem newPresenter) {
        // Unlike setPresenter, only one ADD change is emitted even when the new presenter was
        // already listed, the old presenter is not moved, and onChangesReady is not called.
        changes.clear();
        SpeakerItem oldPresenter = null;
        for (SpeakerItem streamItem : items) {
            if (streamItem.getItemType() == ItemType.Presenter) {
                oldPresenter = streamItem;
                break;
            }
        }
        if (oldPresenter instanceof RemoteItem) {
            ((RemoteItem) oldPresenter).updateType();
        }
        if (newPresenter instanceof LocalItem) {
            ((LocalItem) newPresenter).startPresenting();
        }
        // Removing before the lookup keeps the new presenter from being listed twice or counted at
        // its old spot.
        items.remove(newPresenter);
        int i = findInsertIndex(ItemType.Presenter);
        items.add(i, newPresenter);
        changes.add(new ItemChange(newPresenter, ChangeType.ADD, adjustForMaxScreen(i)));
        return changes;
    }

    public List<ItemChange> updateItemType(RemoteItem remoteItem) {
        // The item moves only when updateType changed its type; the move is reported as REMOVE
        // then ADD at the end of its new group. An unchanged type gives an empty list.
        changes.clear();
        ItemType oldType = remoteItem.getItemType();
        remoteItem.updateType();
        ItemType newType = remoteItem.getItemType();
        if (oldType != newType) {
            items.remove(remoteItem);
            int insertIndex = findInsertIndex(newType);
            items.add(insertIndex, remoteItem);
            changes.add(new ItemChange(remoteItem, ChangeType.REMOVE));
            changes.add(new ItemChange(remoteItem, ChangeType.ADD, adjustForMaxScreen(insertIndex)));
        }
        return changes;
    }

    /** Removes all items except main screen placeholder */
    public List<ItemChange> resetToScreen() {
        // A fresh list is built here, and the shared changes list is not touched. Every item, the
        // placeholder included, gets a REMOVE. The placeholder is then put back at the head
        // without an ADD change, so setMainScreen must have run for it to be there.
        List<ItemChange> changes = new ArrayList<>();
        for (SpeakerItem item : items) {
            changes.add(new ItemChange(item, ChangeType.REMOVE));
        }
        items.clear();
        items.add(0, screenItem);
        return changes;
    }

    public List<ItemChange> removeItem(SpeakerItem item) {
        // A REMOVE change is returned even when the item was not listed, and its index is 0.
        items.remove(item);
        return Collections.singletonList(new ItemChange(item, ChangeType.REMOVE));
    }

    private void onChangesReady() {
    }

    /** Adds a main screen placeholder to the head. */
    public void setMainScreen(RoomController controller) {
        // The PPT view must be a RoomUser or this cast throws ClassCastException. Each call adds
        // another placeholder at index 0.
        screenItem = (RoomUser) controller.getPPTView();
        items.add(0, screenItem);
    }
    public enum ChangeType {
        ADD, REMOVE, FULLSCREEN
    }

    /**
     * An item changes record.
     */
    public static class ItemChange {
        /**
         * index carries a position only for changes built with the three-argument constructor;
         * otherwise it keeps its default of 0.
         */
        public SpeakerItem item;
        public ChangeType type;
        public int index;

        public ItemChange(SpeakerItem item, ChangeType type) {
            this.item = item;
            this.type = type;
        }

        public ItemChange(SpeakerItem item, ChangeType type, int index) {
            this.item = item;
            this.type = type;
            this.index = index;
        }

        @VisibleForTesting
        public ChangeType getType() {
            return type;
        }

        @VisibleForTesting
        public int getIndex() {
            return index;
        }
    }
}

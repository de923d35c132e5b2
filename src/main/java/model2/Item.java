/*
 * Describes an entry with a user, flags, a size, a stream kind and child items. Pinned, expanded
 * and locked are the only flags it can set. The default methods add no logic: each renames one
 * plain accessor, so implementers supply only the plain methods and the defaults follow them.
 */
package model2;

import app.room.LiveConstants;

import java.util.List;

public interface Item
{

    int getIndex();

    Attachment getItem();

    boolean isPinned();

    boolean isDeleted();

    List<LiveConstants.Definition> getAnswers();

    boolean isChecked();

    String getSubject();

    boolean isFavorite();

    void setPinned(boolean pinned);

    boolean isExpanded();

    void setExpanded(boolean expanded);

    boolean isLocked();

    void setLocked(boolean locked);

    boolean isRead();

    boolean isEditable();

    String getTitle2();

    int getWidth();

    int getHeight();

    LiveConstants.VideoStream getStatus();

    List<? extends Item> getChildren();

    /**
     * The publishing user, the same as getItem.
     */
    default Attachment getUser() {
        return getItem();
    }

    default LiveConstants.VideoStream getStreamType() {
        return getStatus();
    }

    default List<? extends Item> getSubItems() {
        return getChildren();
    }

    default boolean hasSubItems() {
        // Reports the expanded flag, not whether getChildren is non-empty.
        return isExpanded();
    }

    default boolean isAudioOn() {
        // Audio state comes from isEditable, and video state from isChecked just below.
        return isEditable();
    }

    default boolean isVideoOn() {
        return isChecked();
    }

    default String getMediaId() {
        return getTitle2();
    }

    /**
     * The stream key (user id with the media suffix), the same as getSubject.
     */
    default String getKey() {
        return getSubject();
    }

}

package app.items;

/**
 * An entry of the speaker list.
 */
public interface SpeakerItem {
    /**
     * The kind that decides the item's position in the list.
     */
    ItemType getItemType();

    /**
     * A key unique in the list, e.g. the media id of a stream.
     */
    String getIdentity();
}

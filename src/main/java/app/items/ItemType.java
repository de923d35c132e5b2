package app.items;

/**
 * Kinds of speaker list items. The declaration order is the display order: the speaker list
 * places an item after all items of the same or an earlier kind.
 */
public enum ItemType {
    Presenter,
    Video,
    Record,
    Audio,
    PPT
}

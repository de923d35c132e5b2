package types;

/**
 * What one file of a download holds.
 */
public enum ItemKind {
    Video,
    Audio,
    Signal
}

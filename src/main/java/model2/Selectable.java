package model2;

/**
 * An Attachment with enabled, visible and selected flags and a string tag.
 */
public interface Selectable
{

    Attachment getItem();

    boolean isEnabled();

    boolean isVisible();

    boolean isSelected();

    String getTag();

    /**
     * The user this entry is about, the same as getItem.
     */
    default Attachment getUser() {
        return getItem();
    }

    /**
     * True when the request was accepted, the same as isEnabled.
     */
    default boolean isAccepted() {
        return isEnabled();
    }

    default boolean isApplyAgreed() {
        return isEnabled();
    }

}

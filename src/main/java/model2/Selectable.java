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

}

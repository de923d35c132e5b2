package app.model;

/**
 * A text with a count; fields map by name.
 */
public class CountedText extends BaseMessage {
    public int count;
    public String text;
}

/*
 * Message carrying one text string, keyed by its field name because it has no SerializedName
 * annotation.
 */
package app.model2;

public class TextHolder extends BaseMessage {

    public String text;

}

/*
 * Meta block of a chat message: its kind, url, emoji id and size.
 */
package app.model;

public class MessageMeta {
    public String kind;
    public String url;
    public String emojiId;
    public int width;
    public int height;
}

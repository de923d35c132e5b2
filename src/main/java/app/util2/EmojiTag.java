/*
 * Parses one bracketed message tag, such as [img:url], [emoji:key], [emoji:name|url] or a bare
 * [key], into a type plus name, key and url fields, and can turn the result into a MessageMeta
 * span. The lookup table maps emoji keys to local names and is filled by the list constructor or
 * putEmojis. parseRaw and toSpanInfo reuse the same instance and overwrite the parsed fields on
 * each call.
 */
package app.util2;

import app.model.LocaleName;
import app.model.MessageMeta;

import java.util.HashMap;
import java.util.List;

/**
 * 表情工具类
 */
public class EmojiTag {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_EMOJI = 1;
    public static final int TYPE_EMOJI_WITH_URL = 2;
    public static final int TYPE_IMAGE = 3;

    public String name;
    public String key;
    public String url;
    /**
     * -1 means not parsed; parseTag resets to it before picking one of the TYPE_ constants.
     */
    public int type = -1;
    public HashMap<String, String> emojiMap;
    public String raw;

    public EmojiTag() {
        emojiMap = new HashMap<>();
    }

    public static void printTagDemo(String[] args) {
        String text = "[img:http://sdfsdfsfdsfdsfdsf/sdfsdfs.dsf]";
        EmojiTag emojiTag = parse(text);
        System.out.println("name" + emojiTag.getName());
        System.out.println("key" + emojiTag.getKey());
        System.out.println("type" + emojiTag.getType());
        System.out.println("url" + emojiTag.getUrl());
    }

    /**
     * The table is empty here, so [emoji:key] and bare [key] tags come out as TYPE_TEXT; only img
     * tags and emoji tags carrying a url are recognised.
     */
    public static EmojiTag parse(String tag) {
        return new EmojiTag(tag);
    }

    public static String imageTagFor(String message, String url) {
        return buildImageTag(url);
    }

    public static String buildImageTag(String url) {
        return "[img:" + url + "]";
    }

    /**
     * Re-parses text against the current table. It returns null for plain text and url-carrying
     * emoji, so a span comes back only for table emoji (id taken from key) or for images sized to
     * the given view.
     */
    public MessageMeta toSpanInfo(String text, int viewWidth, int viewHeight) {
        parseRaw(text);
        if (type == TYPE_TEXT || type == TYPE_EMOJI_WITH_URL) {
            return null;
        }
        MessageMeta span = new MessageMeta();

        if (type == TYPE_EMOJI) {
            span.kind = "emoji";
            span.emojiId = key;
        } else if (type == TYPE_IMAGE) {
            span.kind = "image";
            span.url = url;
            span.height = viewHeight;
            span.width = viewWidth;
        }
        return span;
    }

    public HashMap<String, String> getEmojiMap() {
        return emojiMap;
    }

    public String getKey() {
        return key;
    }

    public String getRaw() {
        return raw;
    }

    /**
     * Each emoji becomes reachable by key, name and nameEn, all mapped to its local name; a later
     * entry sharing any of these overwrites the earlier mapping.
     */
    public void putEmojis(List<LocaleName> emojis) {
        if (emojis != null) {
            for (LocaleName emoji : emojis) {
                emojiMap.put(emoji.key, emoji.getLocalName());
                emojiMap.put(emoji.name, emoji.getLocalName());
                emojiMap.put(emoji.nameEn, emoji.getLocalName());
            }
        }
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Registers only each entry's key, whereas putEmojis also adds name and nameEn.
     */
    public EmojiTag(List<LocaleName> emojis) {
        emojiMap = new HashMap<>();
        if (emojis != null) {
            for (LocaleName emoji : emojis) {
                emojiMap.put(emoji.key, emoji.getLocalName());
            }
        }
    }

    public EmojiTag(String message) {
        emojiMap = new HashMap<>();
        raw = message;
        parseTag(raw);
    }

    public void parseRaw(String message) {
        raw = message;
        parseTag(raw);
    }

    /**
     * message must be non-null; the fields are cleared first so nothing from a previous parse
     * survives.
     */
    private void parseTag(String message) {
        name = url = key = null;
        type = -1;
        if (message.startsWith("[") && message.endsWith("]")) {
            String content = message.substring(1, message.length() - 1);
            if (content.startsWith("emoji:")) { // default emoji
                // The first | splits name from url: [emoji:smile|pic.png] gives name smile and url
                // pic.png, with key left null.
                if (content.contains("|")) { // with url
                    type = TYPE_EMOJI_WITH_URL;
                    name = content.substring("emoji:".length(), content.indexOf("|"));
                    url = content.substring(content.indexOf("|") + 1);
                } else {
                    key = content.substring("emoji:".length());
                    if (emojiMap.containsKey(key)) {
                        type = TYPE_EMOJI;
                        // url receives the table's mapped value, the local name, not an address.
                        url = emojiMap.get(key);
                    } else {
                        type = TYPE_TEXT;
                    }
                }
            } else if (content.startsWith("img:")) { // full url format
                type = TYPE_IMAGE;
                url = content.substring("img:".length());
            } else if (emojiMap.containsKey(content)) {
                type = TYPE_EMOJI;
                key = content;
                url = emojiMap.get(content);
            } else {
                type = TYPE_TEXT;
            }
        } else {
            type = TYPE_TEXT;
        }
    }
}

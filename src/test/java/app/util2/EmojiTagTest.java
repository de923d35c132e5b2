/*
 * Checks the same tag classification for app.model.ChatMessage parsed by EmojiTag, whose results
 * land in contentType, emojiId and url. EmojiTag is built from one LocaleName. A bracketed key is
 * an emoji only when it matches that item's key, which "[frown]" does not.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import app.model.ChatMessage;
import app.model.LocaleName;
import app.room.LiveConstants.ContentType;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U8: the playback chat's emoji tags, looked up by key with or without the "emoji:" prefix. */
@RunWith(RobolectricTestRunner.class)
public class EmojiTagTest {

    private static ChatMessage parse(EmojiTag tag, String content) {
        ChatMessage message = new ChatMessage();
        message.content = content;
        message.parseContent(tag);
        return message;
    }

    @Test
    public void classifiesTags() {
        LocaleName smile = new LocaleName();
        smile.key = "smile";
        smile.localName = "smile.png";
        EmojiTag tag = new EmojiTag(Collections.singletonList(smile));

        assertEquals(ContentType.Image, parse(tag, "[img:http://e/a.png]").contentType);
        assertEquals(ContentType.EmojiWithName, parse(tag, "[emoji:cat|http://e/c.png]").contentType);
        assertEquals(ContentType.Text, parse(tag, "[frown]").contentType);
        for (String content : new String[] {"[smile]", "[emoji:smile]"}) {
            ChatMessage emoji = parse(tag, content);
            // Each assertion carries the content as its message, so a failure names which of the
            // two forms broke.
            assertEquals(content, ContentType.Emoji, emoji.contentType);
            assertEquals(content, "smile", emoji.emojiId);
            // The url comes from the LocaleName's localName.
            assertEquals(content, "smile.png", emoji.url);
        }
    }
}

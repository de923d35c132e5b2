/*
 * Builds an InlineTagParser from one LocalizedItem and runs chat content through
 * ChatMessage.parseMessage, which fills contentType, contentKey and contentValue. A tag is
 * recognised only when it is the whole content. A bare bracketed key counts as an emoji only if
 * the parser's list holds it. The static toImageTag and the instance method toSpanData are also
 * checked directly.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.classroom.model.ChatMessage;
import app.classroom.model.LocalizedItem;
import app.room.LiveConstants.ContentType;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U8: chat content tags classify a message as emoji, named emoji, image or text. */
@RunWith(RobolectricTestRunner.class)
public class InlineTagParserTest {

    /**
     * A fresh message for each call, so no fields carry over between cases.
     */
    private static ChatMessage parse(InlineTagParser parser, String content) {
        ChatMessage message = new ChatMessage();
        message.content = content;
        message.parseMessage(parser);
        return message;
    }

    @Test
    public void classifiesTags() {
        LocalizedItem smile = new LocalizedItem();
        smile.key = "smile";
        smile.nameAlt = "smile.png";
        InlineTagParser parser = new InlineTagParser(Collections.singletonList(smile));

        // The bracketed key and the "emoji:" form resolve alike, to key "smile" with the item's
        // nameAlt as the value.
        for (String tag : new String[] {"[smile]", "[emoji:smile]"}) {
            ChatMessage emoji = parse(parser, tag);
            assertEquals(ContentType.Emoji, emoji.contentType);
            assertEquals("smile", emoji.contentKey);
            assertEquals("smile.png", emoji.contentValue);
        }
        ChatMessage named = parse(parser, "[emoji:cat|http://e/c.png|2]");
        assertEquals(ContentType.EmojiWithName, named.contentType);
        // Everything after the first "|" is kept as the value, including the trailing "|2".
        assertEquals("http://e/c.png|2", named.contentValue);
        assertEquals(ContentType.Image, parse(parser, "[img:http://e/a.png]").contentType);
        assertEquals(ContentType.Text, parse(parser, "[frown]").contentType);
        // Any text before the tag makes the whole message plain text.
        assertEquals(ContentType.Text, parse(parser, "hi [smile]").contentType);

        assertEquals("[img:u]", InlineTagParser.toImageTag("u"));
        assertEquals(7, parser.toSpanData("[img:u]", 3, 7).end);
        // This range over a named emoji tag yields no span data.
        assertNull(parser.toSpanData("[emoji:cat|u]", 0, 1));
    }
}

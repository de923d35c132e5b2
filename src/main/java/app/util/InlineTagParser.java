/*
 * Classifies bracketed message tags as emoji, custom emoji, image or none, and builds message
 * spans from them. An instance holds an emoji lookup from key to thumbnail, filled by the list
 * constructor or putEmojis. setSource resets the result fields before reparsing, so one instance
 * can be reused tag after tag through toSpanData. Plain emoji tags resolve only when their key is
 * in that lookup; the static parse factory starts with an empty lookup, so it recognises image and
 * custom emoji tags but reports plain emoji as none.
 */
package app.util;

import android.text.TextUtils;

import app.classroom.model.LocalizedItem;
import model.MessageSpan;

import java.util.HashMap;
import java.util.List;

public class InlineTagParser {


    public static final int TYPE_NONE = 0;
    public static final int TYPE_EMOJI = 1;
    public static final int TYPE_CUSTOM_EMOJI = 2;
    public static final int TYPE_IMAGE = 3;
    private String key;
    private String source;
    private String name;
    private String url;
    private HashMap<String, String> emojiMap;


    /**
     * -1 marks an instance that has not classified a tag yet, as after the list constructor. Every
     * branch of parseTag replaces it with a TYPE constant.
     */
    private int type = -1;

    private InlineTagParser(String source) {
        this.source = source;
        emojiMap = new HashMap<>();
        parseTag(source);
    }

    public InlineTagParser(List<LocalizedItem> emojis){
        emojiMap = new HashMap<>();
        if(emojis!=null) {
            for (LocalizedItem item : emojis) {
                emojiMap.put(item.key,item.getThumbnail());
            }
        }
    }

    /**
     * Strips the brackets, then checks the prefixes, whose lengths give the offsets 6 and 4.
     * '[emoji:smile|a.png]' gives TYPE_CUSTOM_EMOJI with name 'smile' and url 'a.png'.
     * '[emoji:smile]' and '[smile]' need 'smile' in the lookup to become TYPE_EMOJI. '[img:a.png]'
     * gives TYPE_IMAGE with url 'a.png'.
     */
    private void parseTag(String source) {
        if (TextUtils.isEmpty(source) || !source.startsWith("[") || !source.endsWith("]")) {
            this.type = TYPE_NONE;
            return;
        }
        source = source.substring(1, source.length() - 1);
        if (source.startsWith("emoji:")) {
            if (source.contains("|")) {
                this.type = TYPE_CUSTOM_EMOJI;
                this.name = source.substring(6, source.indexOf("|"));
                this.url = source.substring(source.indexOf("|") + 1);
            } else {
                this.key = source.substring(6);
                if(emojiMap.containsKey(key)) {
                    this.type = TYPE_EMOJI;
                    this.url = emojiMap.get(key);
                }else{
                    this.type = TYPE_NONE;
                }
            }
        } else if (source.startsWith("img:")) {
            this.type = TYPE_IMAGE;
            this.url = source.substring(4);
        } else {
            if(emojiMap.containsKey(source)) {
                this.type = TYPE_EMOJI;
                this.key=source;
                this.url = emojiMap.get(key);
            }else{
                this.type = TYPE_NONE;
            }
        }
    }

    public static void demo(String[] args) {
        InlineTagParser inlineTagParser = InlineTagParser.parse("[img:http://sdfsdfsfdsfdsfdsf/sdfsdfs.dsf]");
        System.out.println("name" + inlineTagParser.getName());
        System.out.println("key" + inlineTagParser.getKey());
        System.out.println("type" + inlineTagParser.getType());
        System.out.println("url" + inlineTagParser.getUrl());
    }

    public static InlineTagParser parse(String source) {
        return new InlineTagParser(source);
    }

    /**
     * The key is ignored; the tag carries only the url.
     */
    public static String toImageTagFromKey(String key,String url){
        return toImageTag(url);
    }

    public static String toImageTag(String url) {
        return "[img:"+ url +"]";
    }

    /**
     * Reparses tag on this instance, so earlier results are lost. Custom emoji and unrecognised
     * tags yield null. Emoji spans carry only the key; only image spans get the url and the start
     * and end range.
     */
    public MessageSpan toSpanData(String tag,int start, int end) {
        this.setSource(tag);
        if(this.type==TYPE_NONE || this.type==TYPE_CUSTOM_EMOJI)
            return null;
        
        MessageSpan data = new MessageSpan();
        if(this.type == TYPE_EMOJI){
            data.type = "emoji";
            data.key = this.key;
        }else if(this.type == TYPE_IMAGE){
            data.type = "image";
            data.url = this.url;
            data.end = end;
            data.start = start;
        }
        return data;
    }

    public String getKey() {
        return key;
    }

    public String getSource() {
        return source;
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

    public void setSource(String source) {
        this.source = source;
        this.name = null;
        this.url = null;
        this.key = null;
        this.type = -1;
        parseTag(source);
    }

    /**
     * Adds entries to the lookup or overrides existing ones. A tag already parsed keeps its type
     * until it is reparsed.
     */
    public void putEmojis(List<LocalizedItem> items){
        if(items!=null) {
            for (LocalizedItem item : items) {
                emojiMap.put(item.key,item.getThumbnail());
            }
        }
    }
}

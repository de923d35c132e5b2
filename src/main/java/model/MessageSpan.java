package model;

import app.classroom.model.MessageData;

import com.google.gson.annotations.SerializedName;

/**
 * The data block of a chat message that holds one tag of its text: an emoji (type "emoji" and its
 * key) or an image (type "image", its url and where the tag stands in the text).
 */
public class MessageSpan extends MessageData {
    @SerializedName("url")
    public String url;
    @SerializedName("start")
    public int start;
    @SerializedName("end")
    public int end;
}

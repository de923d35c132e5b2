package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import model2.Record;

/**
 * notice_change_trigger: the new notice text with the messages pinned alongside it.
 */
public class NoticeChangeRequest extends BaseMessage {
    @SerializedName("content")
    public String content;

    @SerializedName("sticky_list")
    public List<Record> stickyList;

    @SerializedName("is_sticky")
    public boolean isSticky;

    public NoticeChangeRequest(String messageType, String content, List<Record> stickyList, boolean isSticky) {
        this.messageType = messageType;
        this.content = content;
        this.stickyList = stickyList;
        this.isSticky = isSticky;
    }
}

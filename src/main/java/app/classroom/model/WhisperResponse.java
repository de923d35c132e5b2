/*
 * Gson model of a batch of ChatMessage entries, with a has_more flag and a talker_num string.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WhisperResponse extends BaseModel{

    @SerializedName("whisper_list")
    public List<ChatMessage> whisperList;

    @SerializedName("has_more")
    public boolean hasMore;

    @SerializedName("talker_num")
    public String talkerNum;
}

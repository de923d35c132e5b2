/*
 * Groups a list of snippet details under one message type.
 */
package app.classroom.model;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class SnippetModel extends BaseModel {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("snippet_list")
    public List<SnippetDetail> snippets;
}

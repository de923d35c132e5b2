/*
 * A message with its sender, read from the from key, and its text content.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import model2.Attachment;
import com.google.gson.annotations.SerializedName;

public class SourceMessage extends BaseMessage {
    @SerializedName("from")
    public Attachment sender;
    public String content;
}

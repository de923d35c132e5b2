/*
 * Message wrapping one Document, read from the JSON key doc.
 */
package app.model2;

import app.classroom.model.Document;
import com.google.gson.annotations.SerializedName;

public class DocumentRef extends BaseMessage {

    @SerializedName("doc")
    public Document doc;

}

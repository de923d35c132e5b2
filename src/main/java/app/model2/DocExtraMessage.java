/*
 * Message pairing a document id with its page scroll extra; hasExtra is a separate flag mapped by
 * field name.
 */
package app.model2;

import app.classroom.model.PageScroll;
import com.google.gson.annotations.SerializedName;

public class DocExtraMessage extends BaseMessage {

  @SerializedName("doc_id")
  public String docId;

  @SerializedName("extra")
  public PageScroll extra;

  public boolean hasExtra;

}

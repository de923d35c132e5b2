/*
 * Names one page of a document by the document id and the page id.
 */
package app.model;

import app.base.BaseLoginMessage;

import com.google.gson.annotations.SerializedName;

public class PageRef extends BaseLoginMessage {
    @SerializedName(value = "doc_id")
    public String docId;

    @SerializedName(value = "page_id")
    public int pageId;
}

package app.event;

import app.base.BaseEvent;

import com.google.gson.annotations.SerializedName;

/**
 * A document or page signal (doc_add, doc_all_res, page_change, page_add ...). The document and
 * page it names are read from the signal; the rest stays in data.
 */
public class DrawEvent extends BaseEvent {

    @SerializedName("doc_id")
    public String docId;

    @SerializedName("page")
    public int page;

    @SerializedName("page_id")
    public int pageId;
}

/*
 * Adds a document id, page number and page id to the base Signal for document and page events.
 * DocSignalSelector fills these through the setters after construction, and pageId stays 0 unless
 * it is set.
 */
package signal;

import com.google.gson.JsonObject;

public class PageSignal extends Signal {
    public String docId;
    public int page;
    public int pageId;

    public PageSignal(JsonObject jsonObject, int offsetTimestamp, String tag) {
        super(jsonObject, offsetTimestamp, tag);
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getDocId() {
        return docId;
    }

    public int getPage() {
        return page;
    }

    public int getPageId() {
        return pageId;
    }
}

package app.classroom.model;

import java.util.List;

/**
 * The value of the doc_view_update, h5_doc_view_update and snippet_view_update broadcasts: the
 * document in view and the documents on show. userId is the sender and isCache tells whether the
 * update was replayed from the broadcast cache; both are set on receipt.
 */
public class DocViewUpdate extends BaseModel {
    public String docId;
    public List<Object> docList;
    public transient String userId;
    public transient boolean isCache;
}

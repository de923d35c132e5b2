/*
 * Keeps the document and page state for one animated PPT view and relays room traffic to it. start
 * subscribes to the room's chat message flow and its document list changes. Each chat message
 * first passes filterMessage, which updates the docData snapshot, page id lists and a cache of raw
 * responses. Only the messages it accepts reach notifyPageChange on the main thread, which wraps
 * them as rs_receive for the view. setDocId seeds the snapshot from the room's document list, and
 * destroy unsubscribes and nulls the fields.
 */
package app.ppt2;

import android.text.TextUtils;

import app.classroom.model.Document;
import app.classroom.model.DocumentInfo;
import app.classroom.model.MediaModel;
import app.model2.DocIdMessage;
import app.model2.DocPageSync;
import app.model2.DocPayload;
import app.model2.MessageRecord;
import app.model2.PageStepMessage;
import app.room.RoomController;
import app.room.RoomPresenter;
import app.util.GsonUtils;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import androidx.annotation.NonNull;

public class PptDocManager {

    /**
     * Receives relayed messages; it may be null, and each use checks for that first.
     */
    private PptCallbacks.PptHostView view;

    private RoomPresenter presenter;

    /**
     * Latest raw JSON responses keyed by message type (user_active_res, doc_all_res);
     * PptMessageHandler reads them through getCache.
     */
    private ConcurrentHashMap<String, String> cache;

    /**
     * The document this view is bound to; while it is empty or null, filterMessage lets messages
     * for any document through.
     */
    private String docId;

    /**
     * The snapshot sent to the view for doc_all_req; a matching doc_all_res replaces it whole, and
     * page and document messages edit it in place.
     */
    private DocPageSync docData = new DocPageSync();

    private CompositeDisposable subscriptions;

    /**
     * Once set, applyCanvasInfo copies its fields into document "0".
     */
    private WhiteboardView.d_2 canvasInfo;

    public PptDocManager(RoomController presenter) {
        // Only RoomPresenter instances are accepted; any other RoomController fails this cast with
        // ClassCastException.
        this.presenter = (RoomPresenter) presenter;
        cache = new ConcurrentHashMap<>();
        // Starts with an empty list so the filter loops and applyCanvasInfo can iterate before any
        // snapshot arrives.
        docData.docList = new ArrayList<>();
        docData.messageType = "doc_all_res";
    }

    //过滤指定文档消息
    private boolean filterMessage(String s) throws Exception {
        // The return value decides whether notifyPageChange sees the message, and state is updated
        // here as a side effect, on the flow's thread before observeOn.
        JsonObject o = GsonUtils.parseJsonObject(s);
        String type = o.get("message_type").getAsString();
        switch (type) {
            case "page_change": //页码变更
                if (TextUtils.isEmpty(docId) || docId.equals(o.get("doc_id").getAsString())) {
                    return true;
                }
                return false;
            case "user_update":
                return false;
            case "user_count_change":
                return false;
            case "user_active_res":
                // Only stored for later user_active_req replies; never forwarded.
                cache.put("user_active_res", s);
                return false;
            case "doc_all_res":
                // A snapshot for another document is dropped while bound; otherwise it is cached
                // and replaces docData, docList included.
                if (!TextUtils.isEmpty(docId) && !docId.equals(o.get("doc_id").getAsString()))
                    return false;
                cache.put("doc_all_res", s);
                docData = GsonUtils.fromJson(s, DocPageSync.class);
                return false;
            case "page_add":
                // The new page id goes only to leading documents with id "0", because the loop
                // stops at the first other id; pageIds [5, 8] plus page_id 9 gives [5, 8, 9].
                for(Document doc : docData.docList) {
                    if (!"0".equals(doc.id)) break;
                    Document.PageInfo info = doc.pageInfo;
                    if (info.pageIds != null) {
                        int []pageIds = new int[info.pageIds.length + 1];
                        System.arraycopy(info.pageIds, 0, pageIds, 0,info.pageIds.length);
                        pageIds[pageIds.length - 1] = o.get("page_id").getAsInt();
                        doc.pageInfo.pageIds = pageIds;
                    } else {
                        doc.pageInfo.pageIds = new int[]{o.get("page_id").getAsInt()};
                    }
                }
                return true;
            case "page_del":
                int pageId = o.get("page_id").getAsInt();
                for(Document doc : docData.docList) {
                    if (!"0".equals(doc.id)) break;
                    if (doc.pageInfo.pageIds != null && doc.pageInfo.pageIds.length >= 1) {
                        // The new array is one shorter and receives every id except pageId, with
                        // the index check keeping the copy in bounds; [5, 8, 9] minus 8 gives [5,
                        // 9].
                        int []pageIds = new int[doc.pageInfo.pageIds.length - 1];
                        int index = 0;
                        for(int i = 0; i < doc.pageInfo.pageIds.length; i++) {
                            if (doc.pageInfo.pageIds[i] != pageId && index < pageIds.length) {
                                pageIds[index++] = doc.pageInfo.pageIds[i];
                            }
                        }
                        doc.pageInfo.pageIds = pageIds;
                    }
                }
                return true;
            case "doc_add":
                DocPayload payload = GsonUtils.fromJson(s, DocPayload.class);
                // The new document is added only when the manager is unbound or the document is
                // the bound one.
                if (TextUtils.isEmpty(docId) || docId.equals(payload.doc.id)) {
                    if (payload != null) docData.docList.add(payload.doc);
                    return true;
                }
                return false;
            case "doc_del":
                DocIdMessage message = GsonUtils.fromJson(s, DocIdMessage.class);
                if (TextUtils.isEmpty(docId) || docId.equals(message.docId)) {
                    // Removes only the first document with a matching id; breaking right after
                    // remove stops the loop from iterating the list it just changed.
                    for (Document doc : docData.docList) {
                        if (doc.id != null && doc.id.equals(message.docId)) {
                            docData.docList.remove(doc);
                            break;
                        }
                    }
                    return true;
                }
                return false;
        }
        // Types not listed above pass through unchanged.
        return true;
    }

    private void notifyPageChange(String s) throws Exception {
        // The whole original message is wrapped as rs_receive. For page_change, page, doc_id and
        // step are first recorded in docData so later doc_all_req replies show the current
        // position.
        PptMessage message = new PptMessage();
        try {
            message.type = "rs_receive";
            message.data = GsonUtils.parseJsonObject(s);

            JsonObject o = GsonUtils.parseJsonObject(s);
            String type = "";

            if (o.has("message_type")) {
                type = o.get("message_type").getAsString();
            }

            if ("page_change".equals(type)) {
                if (o.has("page")) {
                    docData.page = o.get("page").getAsInt();
                }
                if (o.has("doc_id")) {
                    docData.docId = o.get("doc_id").getAsString();
                }
                if (o.has("step")) {
                    docData.step = o.get("step").getAsInt();
                }
                // page_id is taken only when the docId now in docData is "0".
                if ("0".equals(docData.docId) && o.has("page_id")) {
                    docData.pageId = o.get("page_id").getAsInt();
                }
                // Messages flagged is_fake update docData but are not sent to the view.
                if (o.has("is_fake")) {
                    return;
                }
            }

            if (view != null) view.sendMessage(GsonUtils.toJsonString(message), false);
        } catch (Exception e) {
        }
    }

    private boolean hasCurrentDoc(MessageRecord messageBean) throws Exception {
        // TextUtils.equals treats two nulls as equal, so an unbound manager also matches documents
        // whose id is null.
        for (DocumentInfo document : messageBean.getValue()) {
            if (TextUtils.equals(document.getDocId(), docId))
                return true;
        }
        return false;
    }

    private void forwardData(String s) throws Exception {
        if (view != null) {
            // Raw document list records go to onRawMessage as a MediaModel, not through
            // sendMessage.
            MediaModel model = new MediaModel();
            model.data = GsonUtils.parseJsonObject(s);
            view.onRawMessage(model);
        }
    }

    private void subscribe() {
        // filter runs on the flow's own thread, so filterMessage changes state there, while
        // notifyPageChange runs on the main thread after observeOn.
        subscriptions.add(presenter.getChatMessageFlow().filter(s -> {
            return filterMessage(s);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            notifyPageChange(s);
        }));
        subscriptions.add(presenter.getDocListChangeObservable()
                .filter(record -> {
                    // Records with a null value are dropped before hasCurrentDoc iterates over it.
                    return record.getValue() != null;
                }).filter(record -> {
                    return hasCurrentDoc(record);
                }).map(record -> {
                    // The record is serialized back to a JSON string, which forwardData parses
                    // again on the main thread.
                    return GsonUtils.toJsonObject(record).toString();
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    forwardData(s);
                }));
    }

    public void applyCanvasInfo(List<Document> docList) {
        // Nothing happens until setCanvasInfo is called; then every document "0" in the given list
        // gets canvasInfo.b as url and canvasInfo.a as urlPrefix.
        if (this.canvasInfo == null) return;
        for(Document doc : docList) {
            if ("0".equals(doc.getDocId())) {
                doc.pageInfo.url = this.canvasInfo.b;
                doc.pageInfo.urlPrefix = this.canvasInfo.a;
            }
        }
    }

    public ConcurrentHashMap<String, String> getCache() {
        // Returns the live map, not a copy; after destroy it is null.
        return cache;
    }

    public DocPageSync getDocData() {
        return docData;
    }

    public void destroy() {
        // Unsubscribing first keeps callbacks from running against the fields nulled below.
        this.unsubscribe();
        cache.clear();
        cache = null;
        docData = null;
        presenter = null;
        view = null;
    }

    public void setDocId(@NonNull String docId) {
        // Ignored after destroy, which nulls presenter.
        if (this.presenter == null) return;
        this.docId = docId;
        List<Document> allDoc = presenter.getDocListVM().getTaskItems();
        List<Document> docList = new ArrayList<>();
        for (Document doc : allDoc) {
            if (docId.equals(doc.id)) {
                docList.add(doc);
            }
        }
        // When the room lists no document with this id, the id is still recorded, but docData
        // keeps its previous list and position.
        if (docList.isEmpty()) return;
        docData.docList = docList;
        // Empty or "0" selects the whiteboard, whose position comes from the room's shared
        // settings; for any other document, page and step come from its extra and default to 0.
        if (TextUtils.isEmpty(docId) || "0".equals(docId)) {
            PageStepMessage settings = presenter.getDocListVM().getSettings();
            docData.docId = settings.docId;
            docData.page = settings.page;
            docData.pageId = settings.pageId;
            docData.step = settings.step;
        } else {
            docData.docId = docId;
            Document document = presenter.getDocListVM().findTask(docId);
            docData.page = (document != null && document.extra != null) ? document.extra.page : 0;
            docData.step = (document != null && document.extra != null) ? document.extra.step : 0;
        }
        // The snapshot is also cached as doc_all_res JSON, in the same form a matching incoming
        // doc_all_res leaves there.
        docData.messageType = "doc_all_res";
        cache.put("doc_all_res", GsonUtils.toJsonString(docData));
    }

    public void setView(PptCallbacks.PptHostView view) {
        this.view = view;
    }

    public void setCanvasInfo(WhiteboardView.d_2 canvasInfo) {
        this.canvasInfo = canvasInfo;
    }

    public void start() {
        // A second call while subscribed does nothing; after unsubscribe, a new call subscribes
        // again.
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
            subscribe();
        }
    }

    public void unsubscribe() {
        if (subscriptions != null) {
            subscriptions.dispose();
            subscriptions = null;
        }
    }
}

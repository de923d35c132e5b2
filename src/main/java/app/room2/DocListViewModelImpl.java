/*
 * Keeps the document list of a playback room and turns it into numbered slides and a current page
 * for observers. The constructor subscribes to the cached and the live draw events, merged into
 * one stream, and to the room events. Each document or page change rebuilds the whole slide list
 * through getAnswers and pushes it into a BehaviorSubject. Page changes become one AnimChangeModel
 * whose absolute index matches the slide numbering. Both subjects reach observers as Flowables
 * that keep only the latest value, and release ends the subscriptions.
 */
package app.room2;

import anim.AnimChangeModel;

import app.core.RoomContext;
import app.event.DrawEvent;
import app.model.DocumentInfo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import live.contract.AnswerView;

/**
 * The documents of a playback room and the page shown, built from the document and page signals
 * (doc_all_res, doc_add, doc_del, page_add, page_change). Every page of every document is one
 * slide, numbered across the documents in order.
 */
public class DocListViewModelImpl extends BasePresenter implements AnswerView {

    private final Gson gson = new Gson();
    private final List<DocumentInfo> documents = new CopyOnWriteArrayList<>();
    private final BehaviorSubject<List<AnimChangeModel>> slides = BehaviorSubject.create();
    private final BehaviorSubject<AnimChangeModel> currentPage = BehaviorSubject.create();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public DocListViewModelImpl(RoomContext context) {
        super(context);
        // The cached and live draw events are merged, so events from both sources go through
        // onDrawEvent in whatever order they arrive.
        subscriptions.add(getContext().getLoader().getCachedDrawEvents()
                .mergeWith(getContext().getLoader().getDrawEvents())
                .subscribe(this::onDrawEvent, Throwable::printStackTrace));
        // Any room event, whatever it carries, drops every document and publishes an empty slide
        // list.
        subscriptions.add(getContext().getLoader().getRoomEvents()
                .subscribe(event -> {
                    documents.clear();
                    publishSlides();
                }));
    }

    private void onDrawEvent(DrawEvent event) {
        JsonObject data = event.data;
        switch (event.getAction()) {
            case "doc_all_res":
                if (data != null && data.has("doc_list")) {
                    documents.clear();
                    for (JsonElement doc : data.getAsJsonArray("doc_list")) {
                        documents.add(gson.fromJson(doc, DocumentInfo.class));
                    }
                    publishSlides();
                }
                // This runs even when the message had no doc_list, so the page still moves on the
                // documents already known.
                changePage(event.docId, event.page);
                break;
            case "doc_add":
                if (data != null && data.has("doc")) {
                    DocumentInfo doc = gson.fromJson(data.get("doc"), DocumentInfo.class);
                    // Removing first means a repeated doc id replaces the old entry instead of
                    // adding a second one, and the new copy goes to the end of the slide order.
                    removeDocument(doc.docId);
                    documents.add(doc);
                    publishSlides();
                }
                break;
            case "doc_del":
                removeDocument(event.docId);
                publishSlides();
                break;
            case "page_add":
                DocumentInfo doc = findDocument(event.docId);
                if (doc != null && doc.pageInfo != null) {
                    // Only a document that has page info is counted up; one that has only a pages
                    // array keeps its count.
                    doc.pageInfo.totalPages++;
                    publishSlides();
                }
                break;
            case "page_change":
                changePage(event.docId, event.page);
                break;
            default:
                break;
        }
    }

    private DocumentInfo findDocument(String docId) {
        for (DocumentInfo doc : documents) {
            if (doc.docId != null && doc.docId.equals(docId)) {
                return doc;
            }
        }
        return null;
    }

    private void removeDocument(String docId) {
        DocumentInfo doc = findDocument(docId);
        if (doc != null) {
            documents.remove(doc);
        }
    }

    /**
     * Page info wins when it holds a positive total; otherwise the length of the pages array is
     * used, and a document with no pages still counts as one slide so it keeps a place in the
     * numbering.
     */
    private static int getPageCount(DocumentInfo doc) {
        if (doc.pageInfo != null && doc.pageInfo.totalPages > 0) {
            return doc.pageInfo.totalPages;
        }
        return doc.pages == null ? 1 : Math.max(1, doc.pages.length);
    }

    /**
     * The offset is the sum of the page counts of the documents before the matching one. For
     * example, with A at 3 pages and B at 2, B page 1 gives index 3 + 1 = 4, hasPrevPage true and
     * hasNextPage false (2 < 2 fails). If no document matches, the offset is the total of all
     * pages and pageCount stays 0, so hasNextPage is false.
     */
    private void changePage(String docId, int page) {
        if (docId == null) {
            return;
        }
        int absoluteIndex = 0;
        int pageCount = 0;
        for (DocumentInfo doc : documents) {
            if (docId.equals(doc.docId)) {
                pageCount = getPageCount(doc);
                break;
            }
            absoluteIndex += getPageCount(doc);
        }
        AnimChangeModel model = new AnimChangeModel(docId, page, 0, absoluteIndex + page);
        model.hasPrevPage = page > 0;
        model.hasNextPage = page + 1 < pageCount;
        currentPage.onNext(model);
    }

    private void publishSlides() {
        slides.onNext(getAnswers());
    }

    @Override
    public Flowable<AnimChangeModel> observeStatus() {
        return currentPage.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public void release() {
        // The subjects are not completed here, so observers keep the last slides and page they
        // were given.
        subscriptions.dispose();
        documents.clear();
    }

    @Override
    public List<DocumentInfo> getItems() {
        // A copy, so callers can't change the list this class updates.
        return new ArrayList<>(documents);
    }

    /**
     * True once a document is known.
     */
    @Override
    public boolean isEnabled() {
        return !documents.isEmpty();
    }

    @Override
    public Flowable<List<AnimChangeModel>> observeAnswers() {
        return slides.toFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * The numbering counts every page of every document in list order from 0, the same order
     * changePage uses, so a page model's absolute index points at the matching slide.
     */
    @Override
    public List<AnimChangeModel> getAnswers() {
        List<AnimChangeModel> list = new ArrayList<>();
        int absoluteIndex = 0;
        for (DocumentInfo doc : documents) {
            int pageCount = getPageCount(doc);
            for (int page = 0; page < pageCount; page++) {
                list.add(new AnimChangeModel(doc.docId, page, 0, absoluteIndex++));
            }
        }
        return list;
    }
}

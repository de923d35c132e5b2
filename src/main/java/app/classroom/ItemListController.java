/*
 * Maintains a flattened list of per-page items, the selected index and two attachment lists, all
 * held in ObservableValue holders, and changes them only on a single background Worker thread.
 * Each public enqueue method wraps its request in a Command and offers it to an unbounded deque.
 * The worker takes commands in order and dispatches on Command.type to a handler, which builds or
 * edits a list and publishes it with setValue. Load, replace, delete, insert, update, select and
 * expand requests act on the page items and the selection, while add, remove and sort requests act
 * on the attachment lists. focusedTarget is shared between handleReplace, which stores the last
 * replace request, and expandPages, which uses it to choose a selection.
 */
package app.classroom;

import android.text.TextUtils;

import app.classroom.model.Document;

import app.model2.DocExtraMessage;
import app.model2.DocIdMessage;
import app.model2.DocPageMessage;
import app.model2.DocPageSync;
import app.model2.DocPayload;
import app.model2.PageStepMessage;

import app.util.CommonUtils;
import app.util.ObservableValue;

import homework.data.HomeworkAttachment;
import homework.data.HomeworkIdResponse;
import homework.data.HomeworkListResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class ItemListController {
    /**
     * Each entry is one page, and every handler that changes this list leaves each entry's
     * pageCount equal to its position, which handleDelete and expandPages then use as the item's
     * index.
     */
    private final ObservableValue<List<DocumentPresenter.DocumentItem>> items;//所有文档
    /**
     * mergeTracks publishes a response into primaryList when it has no keyword and into
     * secondaryList otherwise; insertSorted only touches primaryList, while removeTrack searches
     * both.
     */
    private final ObservableValue<HomeworkListResponse> primaryList,secondaryList;
    /**
     * Index into items; handleDelete, handleUpdate and expandPages unbox it directly, so it needs
     * a value before those commands run.
     */
    private final ObservableValue<Integer> selectedIndex;//当前选中的文档
    /**
     * Filled by the enqueue methods and drained in FIFO order by the worker, so every change to
     * the holders runs on that one thread, one command at a time.
     */
    private final LinkedBlockingDeque<Command> commands = new LinkedBlockingDeque<>();
    /**
     * Last request passed to handleReplace, null included; expandPages reads it to move a
     * selection of 0 onto the matching page, and both run only on the worker thread.
     */
    private DocPageSync focusedTarget;
    private Worker worker;


    /**
     * The worker is started before the constructor returns, so commands can be enqueued
     * immediately, and all results reach the caller through the holders passed in here.
     */
    public ItemListController(ObservableValue<List<DocumentPresenter.DocumentItem>> items,ObservableValue<HomeworkListResponse> primaryList,
                              ObservableValue<HomeworkListResponse> secondaryList,ObservableValue<Integer> selectedIndex) {
        this.items = items;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.selectedIndex = selectedIndex;
        restartWorker();
    }

    /**
     * One mutable message type for every action: type selects the handler, and only the fields
     * that handler reads are filled in; the private constructor leaves creation to the enqueue
     * methods.
     */
    public static final class Command {
        public int type; // 0 = none, 1 = load, 2 = delete, 3 = replace, 4 = select, 5 = insert, 6 = update, 7 = expand by name, 8 = add, 9 = remove, 10 = sort
        public DocPayload loadRequest;
        public DocIdMessage deleteRequest;
        /**
         * Shared by insert and update commands; run hands it to handleInsert or handleUpdate
         * depending on type.
         */
        public DocPageMessage insertRequest;
        public PageStepMessage selectRequest;
        public DocPageSync replaceRequest;
        /**
         * expandPages uses lookupName as a document id and lookupIndex as the number of pages to
         * create.
         */
        public String lookupName;
        public int lookupIndex;
        public HomeworkListResponse sortRequest;
        public HomeworkIdResponse removeRequest;
        public HomeworkAttachment item;
        public DocExtraMessage pendingKey;

        private Command() {}
    }

    /**
     * Non-static inner thread, so the handlers work directly on the controller's holders and on
     * focusedTarget.
     */
    public class Worker extends Thread {

        /**
         * These values match the codes listed on Command.type; run ignores any code without a
         * case, ACTION_NONE included.
         */
        public static final int ACTION_NONE = 0;
        public static final int ACTION_LOAD = 1;
        public static final int ACTION_DELETE = 2;
        public static final int ACTION_REPLACE = 3;
        public static final int ACTION_SELECT = 4;
        public static final int ACTION_INSERT = 5;
        public static final int ACTION_UPDATE = 6;
        public static final int ACTION_SELECT_BY_NAME = 7;
        public static final int ACTION_SORT = 10;
        public static final int ACTION_REMOVE = 9;
        public static final int ACTION_ADD = 8;

        private Worker() {}

        /**
         * Returns true when current must be placed before top. If exactly one of the two has
         * bindSource 1, that one goes first. If neither does and exactly one has a teacher role,
         * that one goes first. Otherwise current goes first only when top's lastModified is
         * strictly larger, which gives ascending time order. Example: two non-source student
         * entries, top at 300 and current at 200, give true.
         */
        private boolean compare(HomeworkAttachment top, HomeworkAttachment current){
            boolean isSourceDocument = current.getBindSource() == 1;
            boolean isTeacher = CommonUtils.isTeacherRole(current.getUser().getRole());
            boolean isSourceDocument2 = top.getBindSource() == 1;
            boolean isTeacher2 = CommonUtils.isTeacherRole(top.getUser().getRole());
            if(isSourceDocument2 ^ isSourceDocument){
                return isSourceDocument;
            }
            // Both are source documents here, so time alone decides and the role is not consulted.
            if(isSourceDocument){
                return top.getLastModified() > current.getLastModified();
            }
            if(isTeacher ^ isTeacher2){
                return isTeacher;
            }
            return top.getLastModified() > current.getLastModified();
        }

        // Inserts the attachment into the primary list at its sorted position, unless it is already there
        private void insertSorted(HomeworkAttachment item) {
            HomeworkListResponse list = primaryList.getValue();
            // The id check runs first, so a repeated add changes neither the list nor totalCount.
            for (HomeworkAttachment existing : list.getItems()) {
                if (TextUtils.equals(existing.getId(), item.getId())) {
                    return;
                }
            }
            // position is the first entry the new item must precede according to compare, and -1
            // means it is appended. Example: with non-source student entries at lastModified 100
            // and 300, a new one at 200 stops at index 1.
            int position = -1;
            for (int i = 0; i < list.getItems().size(); i++) {
                if (compare(list.getItems().get(i), item)) {
                    position = i;
                    break;
                }
            }
            int insertAt = position == -1 ? list.getItems().size() : position;
            // The list is edited in place, totalCount is kept in step by hand, and the same
            // response object is set again so primaryList observers are notified.
            list.getItems().add(insertAt, item);
            list.setTotalCount(list.getTotalCount() + 1);
            primaryList.setValue(list);
        }

        // Merges the incoming attachments into the current list (primary if no group id, else secondary)
        private void mergeTracks(HomeworkListResponse response) {
            // A null response or null item list is ignored and nothing is published.
            if (response != null && response.getItems() != null) {
                List<HomeworkAttachment> list;
                if (TextUtils.isEmpty(response.getKeyword())) {
                    list = primaryList.getValue().getItems();
                } else {
                    list = secondaryList.getValue().getItems();
                }
                // Two-pointer merge that expects both lists to already follow compare's order: i
                // walks the existing items and next walks the incoming ones. When the ids at i and
                // next are equal, the incoming item is consumed without being inserted. Otherwise
                // it is inserted before the first existing item it must precede, and the next
                // incoming item is then compared with that same existing item, which now sits at
                // i+1.
                int next = 0;
                // Example with non-source student entries: existing A(100), C(300) and incoming
                // B(200). At i=0 compare(A,B) is false, so i advances; at i=1 compare(C,B) is
                // true, B goes in at 1, and the result is A, B, C.
                for (int i = 0; i < list.size() && next < response.getItems().size(); i++) {
                    HomeworkAttachment existing = list.get(i);
                    HomeworkAttachment incoming = response.getItems().get(next);
                    // Only the existing item at position i is checked for a matching id.
                    if (!existing.getId().equals(incoming.getId())) {
                        if (!compare(existing, incoming)) {
                            continue;
                        }
                        list.add(i, response.getItems().get(next));
                    }
                    next++;
                }
                // Incoming items still left after the existing list runs out belong after all of
                // them and are appended in their given order.
                for (; next < response.getItems().size(); next++) {
                    list.add(list.size(), response.getItems().get(next));
                }
                // The merged list is stored into the incoming response, which replaces the
                // published one, so every other field, total count included, comes from the
                // incoming response.
                response.setHomeworkList(list);
                if (TextUtils.isEmpty(response.getKeyword())) {
                    primaryList.setValue(response);
                } else {
                    secondaryList.setValue(response);
                }
            }
        }

        /**
         * Removes the first attachment with the request's homework id from each list
         * independently, decrementing totalCount and republishing a list only if that list held
         * the id. Each removal inside the for-each loop is followed at once by break, so the
         * iterator is never advanced after the change, which could otherwise throw
         * ConcurrentModificationException.
         */
        private void removeTrack(HomeworkIdResponse removeRequest) {
            HomeworkListResponse primary = primaryList.getValue();
            boolean removedPrimary = false;
            for (HomeworkAttachment item : primary.getItems()) {
                if (TextUtils.equals(item.getId(), removeRequest.getHomeworkId())) {
                    removedPrimary = primary.getItems().remove(item);
                    break;
                }
            }
            if (removedPrimary) {
                primary.setTotalCount(primary.getTotalCount() - 1);
                primaryList.setValue(primary);
            }
            HomeworkListResponse secondary = secondaryList.getValue();
            boolean removedSecondary = false;
            for (HomeworkAttachment item : secondary.getItems()) {
                if (TextUtils.equals(item.getId(), removeRequest.getHomeworkId())) {
                    removedSecondary = secondary.getItems().remove(item);
                    break;
                }
            }
            if (removedSecondary) {
                secondary.setTotalCount(secondary.getTotalCount() - 1);
                secondaryList.setValue(secondary);
            }
        }

        @Override
        public void run() {
            // take blocks until a command arrives. An interrupt while waiting ends the loop
            // through InterruptedException, and an interrupt during a handler ends it at the next
            // isInterrupted check.
            while (!isInterrupted()) {
                try {
                    Command cmd = commands.take();
                    if (cmd == null) continue;

                    switch (cmd.type) {
                        case ACTION_LOAD:
                            handleLoad(cmd.loadRequest);
                            break;
                        case ACTION_DELETE:
                            handleDelete(cmd.deleteRequest);
                            break;
                        case ACTION_REPLACE:
                            handleReplace(cmd.replaceRequest);
                            break;
                        case ACTION_SELECT:
                            handleSelect(cmd.selectRequest);
                            break;
                        case ACTION_INSERT:
                            handleInsert(cmd.insertRequest);
                            break;
                        case ACTION_UPDATE:
                            handleUpdate(cmd.insertRequest);
                            break;
                        case ACTION_SELECT_BY_NAME:
                            // lookupName is matched as a document id and lookupIndex is used as
                            // the page count.
                            expandPages(cmd.lookupName,cmd.lookupIndex);
                            break;
                        case ACTION_ADD:
                            insertSorted(cmd.item);
                            break;
                        case ACTION_REMOVE:
                            removeTrack(cmd.removeRequest);
                            break;
                        case ACTION_SORT:
                            mergeTracks(cmd.sortRequest);
                            break;
                        default:
                            break;
                    }
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }
        /**
         * Copies a document's fields into a single-page item (pageHeight 1), gives it its future
         * position as pageCount and appends it. Callers set pageIndex and rotation beforehand
         * because fillItem leaves them alone, and user is not copied here.
         */
        private void fillItem(DocumentPresenter.DocumentItem item, Document doc, List<DocumentPresenter.DocumentItem> items) {
            item.docId = doc.id;
            item.pageCount = items.size();
            item.mediaId = doc.name;
            item.isSelected = doc.isHomework;
            item.accessCode = doc.homeworkId;
            item.bindSource = doc.bindSource;
            item.size = doc.size;
            item.coverUrl = doc.finderPath;
            item.lastModified = doc.lastModified;
            item.mediaPath = doc.number;
            item.thumbnailUrl = doc.pageInfo.url;
            item.scaleX = doc.pageInfo.width;
            item.scaleY = doc.pageInfo.height;
            item.fileHash = doc.pptUrl;
            item.mediaUrl = doc.ext;
            item.annotationStyle = doc.extra;
            item.pageHeight = 1;
            items.add(item);
        }

        /**
         * The item for page i of a document without pageInfo, whose pages come from pageList.
         */
        private DocumentPresenter.DocumentItem pageListItem(Document doc, int i, int pageCount) {
            DocumentPresenter.DocumentItem item = new DocumentPresenter.DocumentItem();
            item.docId = doc.id;
            item.mediaPath = doc.number;
            item.mediaId = doc.name;
            // pageCount receives the caller's current list size, which is the position the item
            // takes once appended, and pageHeight is the number of entries in pageList.
            item.pageCount = pageCount;
            item.pageIndex = i;
            item.scaleY = doc.pageList[i].width;
            item.scaleX = doc.pageList[i].height;
            item.fileHash = doc.pptUrl;
            item.annotationStyle = doc.extra;
            item.mediaUrl = doc.ext;
            item.thumbnailUrl = doc.pageList[i].url;
            item.pageHeight = doc.pageList.length;
            item.user = doc.user;
            return item;
        }

        /**
         * Appends the pages of one loaded document to a copy of items and publishes the copy,
         * leaving earlier entries untouched. Without pageInfo the pages come from pageList, and a
         * missing or empty pageList returns without publishing. With pageInfo the document yields
         * a single item, or totalPages items when pageInfo marks it as a doc or an H5 document.
         */
        private void handleLoad(DocPayload load) {
            List<DocumentPresenter.DocumentItem> itemsList = new ArrayList<>(items.getValue());
            Document doc = load.doc;
            if (doc.pageInfo == null) {
                if (doc.pageList != null && doc.pageList.length > 0) {
                    for (int i = 0; i < doc.pageList.length; i++) {
                        itemsList.add(pageListItem(doc, i, itemsList.size()));
                    }
                } else return;
            } else {
                /*H5文档也添加*/
                if (!doc.pageInfo.isDoc && !doc.pageInfo.isH5Doc) {
                    DocumentPresenter.DocumentItem item = new DocumentPresenter.DocumentItem();
                    item.docId = doc.id;

                    item.isSelected = doc.isHomework;

                    if (doc.isHomework) {
                        item.accessCode = doc.homeworkId;
                    }

                    item.isHidden = doc.isCloud;

                    // For document id "0", the first entry of pageInfo.pageIds is kept in rotation
                    // (0 when there are none); handleSelect and handleUpdate match page ids
                    // against rotation.
                    if ("0".equals(item.docId)) {
                        item.rotation = (doc.pageInfo.pageIds == null || doc.pageInfo.pageIds.length <= 0) ? 0 : doc.pageInfo.pageIds[0];
                    }

                    // pageCount is taken from the list size before the add, so it equals the new
                    // item's position.
                    item.pageCount = itemsList.size();
                    item.pageIndex = 0;
                    item.mediaId = doc.name;
                    item.mediaPath = doc.number;

                    item.fileHash = doc.pptUrl;

                    item.mediaUrl = doc.ext;

                    item.thumbnailUrl = doc.pageInfo.url;
                    item.scaleX = doc.pageInfo.width;
                    item.scaleY = doc.pageInfo.height;

                    item.annotationStyle = doc.extra;

                    item.pageHeight = 1;

                    item.bindSource = doc.bindSource;
                    item.size = doc.size;

                    item.user = doc.user;

                    itemsList.add(item);
                } else {
                    // An H5 document reporting zero or fewer pages still gets one item, with
                    // pageHeight 1 and isActive set, so it appears in the list and expandPages can
                    // split it later.
                    if(doc.pageInfo.isH5Doc && doc.pageInfo.totalPages <= 0){
                        doc.pageInfo.totalPages = 1;
                    }
                    for (int i = 0; i < doc.pageInfo.totalPages; i++) {
                        DocumentPresenter.DocumentItem item = new DocumentPresenter.DocumentItem();
                        item.docId = doc.id;

                        item.isSelected = doc.isHomework;

                        if (doc.isHomework) {
                            item.accessCode = doc.homeworkId;
                        }

                        item.isHidden = doc.isCloud;

                        item.isPrivate = doc.enableRecord == 1;

                        item.pageCount = itemsList.size();
                        item.pageIndex = i;
                        item.mediaId = doc.name;
                        item.scaleX = doc.pageInfo.width;
                        item.scaleY = doc.pageInfo.height;

                        item.fileHash = doc.pptUrl;

                        item.annotationStyle = doc.extra;

                        item.mediaUrl = doc.ext;
                        item.user = doc.user;

                        // remarkInfo is keyed by the zero-based page index as a string, for
                        // example "0" for the first page.
                        if (doc.remarkInfo != null && doc.remarkInfo.size() > 0) {
                            item.sourceUrl = doc.remarkInfo.get(String.valueOf(i));
                        }

                        // Thumbnail names are one-based: with prefix p, page i=0 gives p_1.png.
                        item.thumbnailUrl = doc.pageInfo.urlPrefix + "_" + (i + 1) + ".png";
                        item.pageHeight = doc.pageInfo.totalPages;

                        // expandPages only splits items that have isActive set.
                        item.isActive = doc.pageInfo.isH5Doc;

                        item.size = doc.size;
                        item.bindSource = doc.bindSource;

                        itemsList.add(item);
                    }
                }
            }
            items.setValue(itemsList);
        }
        /**
         * Rebuilds items from the request's document list and selects the page the request names.
         * focusedTarget is stored before the null check, so a null request also clears it while
         * leaving items unchanged. currentIndex advances once per added item and so tracks
         * newItems.size().
         */
        private void handleReplace(DocPageSync queue) {
            focusedTarget = queue;
            List<DocumentPresenter.DocumentItem> newItems = new ArrayList<>(items.getValue());
            // Clearing the copy means the rebuilt list starts empty.
            newItems.clear();
            int indexToSelect = -1;
            int currentIndex = 0;
            if (queue == null || queue.docList == null) {
                return;
            }

            for (int i = 0; i < queue.docList.size(); i++) {
                Document doc = queue.docList.get(i);
                // Without pageInfo, pages come from pageList, as in handleLoad.
                if (doc.pageInfo == null) {
                    if (doc.pageList != null) {
                        for (int j = 0; j < doc.pageList.length; j++) {
                            DocumentPresenter.DocumentItem item = pageListItem(doc, j, newItems.size());
                            // A later match overwrites an earlier one, so the last matching page
                            // wins.
                            if (item.docId.equals(queue.docId) && item.pageIndex == queue.page) {
                                indexToSelect = currentIndex;
                            }
                            newItems.add(item);
                            currentIndex++;
                        }
                    }
                    continue;
                }
                // Doc and H5 pages are built as in handleLoad, with coverUrl, lastModified and
                // rotation -1 added, and are matched by docId and page.
                if (doc.pageInfo.isDoc || doc.pageInfo.isH5Doc) {
                    if(doc.pageInfo.isH5Doc && doc.pageInfo.totalPages <= 0){
                        doc.pageInfo.totalPages = 1;
                    }
                    for (int j = 0; j < doc.pageInfo.totalPages; j++) {
                        DocumentPresenter.DocumentItem item = new DocumentPresenter.DocumentItem();
                        item.docId = doc.id;
                        item.pageCount = newItems.size();
                        item.pageIndex = j;
                        item.mediaId = doc.name;
                        item.isSelected = doc.isHomework;
                        item.isPrivate = doc.enableRecord == 1;
                        item.accessCode = doc.homeworkId;
                        item.bindSource = doc.bindSource;
                        item.size = doc.size;
                        item.coverUrl = doc.finderPath;
                        item.lastModified = doc.lastModified;
                        item.mediaPath = doc.number;
                        item.scaleX = doc.pageInfo.width;
                        item.scaleY = doc.pageInfo.height;

                        item.fileHash = doc.pptUrl;
                        item.mediaUrl = doc.ext;
                        item.annotationStyle = doc.extra;
                        item.rotation = -1;
                        item.pageHeight = doc.pageInfo.totalPages;
                        item.isActive = doc.pageInfo.isH5Doc;

                        item.user = doc.user;

                        if (doc.remarkInfo != null && doc.remarkInfo.size() > 0) {
                            item.sourceUrl = doc.remarkInfo.get(String.valueOf(j));
                        }

                        item.thumbnailUrl = doc.pageInfo.urlPrefix + "_" + (j + 1) + ".png";

                        if (item.docId.equals(queue.docId) && item.pageIndex == queue.page) {
                            indexToSelect = currentIndex;
                        }

                        newItems.add(item);
                        currentIndex++;
                    }
                } else {
                    // Document "0" gets one item per entry of pageIds, each keeping its id in
                    // rotation, and is matched by queue.pageId instead of docId and page. With no
                    // pageIds it gets a single item with rotation 0, which is selected when
                    // queue.pageId is 0.
                    if ("0".equals(doc.id)) {
                        if (doc.pageInfo.pageIds == null || doc.pageInfo.pageIds.length <= 0) {
                            DocumentPresenter.DocumentItem item = new DocumentPresenter.DocumentItem();
                            item.pageIndex = 0;
                            item.rotation = 0;
                            if(queue.pageId == 0)
                                indexToSelect = newItems.size();
                            fillItem(item, doc, newItems);
                            currentIndex++;
                        }else {
                            for (int j = 0; j < doc.pageInfo.pageIds.length; j++) {
                                DocumentPresenter.DocumentItem item = new DocumentPresenter.DocumentItem();

                                item.pageIndex = j;

                                item.rotation = doc.pageInfo.pageIds[j];

                                if(queue.pageId == doc.pageInfo.pageIds[j])
                                    indexToSelect = newItems.size();

                                fillItem(item, doc, newItems);

                                currentIndex++;
                            }
                        }
                    } else {
                        DocumentPresenter.DocumentItem item = new DocumentPresenter.DocumentItem();
                        item.rotation = -1;
                        item.pageIndex = 0;
                        // docId is set here, ahead of fillItem, because the selection check below
                        // reads it before fillItem runs.
                        item.docId = doc.id;
                        item.user = doc.user;

                        if (item.docId.equals(queue.docId) && queue.page == item.pageIndex)
                            indexToSelect = newItems.size();

                        fillItem(item, doc, newItems);

                        currentIndex++;
                    }
                }
            }

            // items is published before selectedIndex, so the new index refers to the list already
            // set; when nothing matched, the previous selection is kept.
            items.setValue(newItems);
            if(indexToSelect >= 0)
                selectedIndex.setValue(indexToSelect);
        }

        /**
         * Drops every item of the given document. When there is no valid selection, the method
         * returns before deleting anything. If the selected item belongs to the deleted document,
         * the selection becomes 0, and that happens before the shorter list is published.
         */
        private void handleDelete(DocIdMessage del) {
            List<DocumentPresenter.DocumentItem> newItems = new ArrayList<>(items.getValue());
            if (selectedIndex.getValue() < 0 || selectedIndex.getValue() >= newItems.size()) return;
            DocumentPresenter.DocumentItem selectedItem = newItems.get(selectedIndex.getValue());
            String selectedDocId = selectedItem.docId;
            boolean selectedDeleted = false;
            Iterator<DocumentPresenter.DocumentItem> iterator = newItems.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                DocumentPresenter.DocumentItem item = iterator.next();
                if (item.docId.equals(del.docId)) {
                    if (selectedDocId.equals(item.docId)) selectedDeleted = true;
                    iterator.remove();
                }
            }
            if (selectedDeleted) selectedIndex.setValue(0);
            // The copied list holds the same item objects, so renumbering pageCount also updates
            // selectedItem and gives its new index. Example: items a0, a1, b0 with selection 2;
            // deleting a leaves b0 alone at 0, so the selection becomes 0.
            for (i = 0; i < newItems.size(); i++) {
                newItems.get(i).pageCount = i;
            }
            items.setValue(newItems);
            // When the selected document stays, the selection follows its item to the new position.
            if (!selectedDeleted) selectedIndex.setValue(selectedItem.pageCount);
        }

        /**
         * Moves the selection to the first matching item without changing items, and does nothing
         * when no item matches. For document "0" the request's pageId is compared with each item's
         * rotation alone, whatever that item's docId; for other documents, docId and page index
         * must both match.
         */
        private void handleSelect(PageStepMessage queue) {
            List<DocumentPresenter.DocumentItem> newItems = items.getValue();
            for (int i = 0; i < newItems.size(); i++) {
                DocumentPresenter.DocumentItem it = newItems.get(i);
                if ("0".equals(queue.docId)) {
                    if (queue.pageId == it.rotation) {
                        selectedIndex.setValue(i);
                        break;
                    }
                } else {
                    if (queue.docId.equals(it.docId) && queue.page == it.pageIndex) {
                        selectedIndex.setValue(i);
                        break;
                    }
                }
            }
        }

        /**
         * Adds one page to document "0" right after the leading run of "0" items. Requests for
         * other documents, requests with a negative pageId and an empty list are all ignored. The
         * new item borrows its display fields from the first item and is inserted into the live
         * list, which is republished after pageCount is renumbered.
         */
        private void handleInsert(DocPageMessage update) {
            List<DocumentPresenter.DocumentItem> newItems = items.getValue();
            if (newItems.isEmpty()) return;
            if ("0".equals(update.docId) && update.pageId >= 0) {
                // rightmost ends at the last "0" item before the first other document. With items
                // "0","0","5" it is 1 and the new page goes to index 2; if the first item is not
                // "0", rightmost stays 0 and the page goes to index 1.
                int rightmost = 0;
                for (int i = 0; i < newItems.size(); i++) {
                    DocumentPresenter.DocumentItem it = newItems.get(i);
                    if ("0".equals(it.docId)) rightmost = i;
                    else break;
                }
                DocumentPresenter.DocumentItem nItem = new DocumentPresenter.DocumentItem();
                // pageIndex also serves as the insertion position.
                nItem.pageIndex = rightmost + 1;
                nItem.docId = update.docId;
                nItem.rotation = update.pageId;
                nItem.mediaId = newItems.get(0).mediaId;
                nItem.mediaPath = newItems.get(0).mediaPath;
                nItem.thumbnailUrl = newItems.get(0).thumbnailUrl;
                nItem.scaleX = newItems.get(0).scaleX;
                nItem.scaleY = newItems.get(0).scaleY;
                nItem.fileHash = newItems.get(0).fileHash;
                nItem.mediaUrl = newItems.get(0).mediaUrl;
                nItem.annotationStyle = newItems.get(0).annotationStyle;
                newItems.add(nItem.pageIndex, nItem);
                for (int i = 0; i < newItems.size(); i++) {
                    newItems.get(i).pageCount = i;
                }
                items.setValue(newItems);
            }
        }

        /**
         * Removes only the first item whose docId and rotation match the request's docId and
         * pageId. The selected item is captured beforehand and afterwards found again by docId and
         * rotation; if it was the removed item, the selection becomes 0.
         */
        private void handleUpdate(DocPageMessage del) {
            List<DocumentPresenter.DocumentItem> newItems = new ArrayList<>(items.getValue());
            if (newItems.size() == 0)
                return;
            int sel = selectedIndex.getValue();
            // cdi stays null when the selection is out of range, and the selection is then left as
            // it is.
            DocumentPresenter.DocumentItem cdi = (sel >= 0 && sel < newItems.size()) ? newItems.get(sel) : null;
            boolean delSelect = false;
            Iterator<DocumentPresenter.DocumentItem> iterator = newItems.iterator();
            while (iterator.hasNext()) {
                DocumentPresenter.DocumentItem item = iterator.next();
                if (item.docId.equals(del.docId) && del.pageId == item.rotation) {
                    iterator.remove();
                    if (cdi != null && cdi.docId.equals(item.docId) && cdi.rotation == item.rotation)
                        delSelect = true;
                    break;
                }
            }
            // Items of document "0" get consecutive pageIndex values from 0 and every item gets
            // its position as pageCount. Example: "0" pages with rotation 10, 20, 30 and selection
            // 2; removing 20 leaves 10 and 30 at pageIndex 0 and 1, and the selection becomes 1.
            int page = 0;
            for (int i = 0; i < newItems.size(); i++) {
                if ("0".equals(newItems.get(i).docId))
                    newItems.get(i).pageIndex = page++;
                newItems.get(i).pageCount = i;
            }
            items.setValue(newItems);
            if (delSelect)
                selectedIndex.setValue(0);
            else if (cdi != null)
                for (int i = 0; i < newItems.size(); i++) {
                    if (cdi.docId.equals(newItems.get(i).docId) && cdi.rotation == newItems.get(i).rotation) {
                        selectedIndex.setValue(i);
                        break;
                    }
                }
        }
    }

    /**
     * Splits the H5 item of the given document into pageCount copies with page indexes 0 to
     * pageCount-1, keeping all other items in order and renumbering pageCount by position. It is
     * called only from the worker's type 7 case, so it runs on the worker thread like the
     * handlers.
     */
    private void expandPages(String docId, int pageCount) {
        List<DocumentPresenter.DocumentItem> now = new ArrayList<>(items.getValue());
        List<DocumentPresenter.DocumentItem> newItems = new ArrayList<>();
        int si = selectedIndex.getValue();
        for (DocumentPresenter.DocumentItem item : now) {
            // Items that are not active, that belong to another document, or whose pageHeight
            // already exceeds 1 are kept as they are, so a document already split into several
            // pages is not split again.
            if (!item.isActive || !item.docId.equals(docId) || item.pageHeight > 1) {
                item.pageCount = newItems.size();
                newItems.add(item);
                // While si is still 0, it moves to the position of an item matching
                // focusedTarget's docId and page.
                if (focusedTarget != null &&
                        focusedTarget.docId.equals(item.docId) &&
                        focusedTarget.page == item.pageIndex &&
                        si == 0) {
                    si = item.pageCount;
                }
                continue;
            }
            // pageHeight is set on the original before cloning so every copy carries it. With
            // pageCount 0 or less no copy is made and the item leaves the list. Example: one H5
            // item with pageCount 3 yields copies at pageIndex 0, 1 and 2.
            item.pageHeight = pageCount;
            for (int p = 0; p < pageCount; p++) {
                try {
                    DocumentPresenter.DocumentItem item2 = (DocumentPresenter.DocumentItem) item.clone();
                    item2.pageCount = newItems.size();
                    item2.pageIndex = p;
                    newItems.add(item2);
                    if (focusedTarget != null &&
                            focusedTarget.docId.equals(item2.docId) &&
                            focusedTarget.page == item2.pageIndex &&
                            si == 0) {
                        si = item2.pageCount;
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        items.setValue(newItems);
        // After items is published, selectedIndex is written only when its value changed.
        if (si != selectedIndex.getValue()) {
            selectedIndex.setValue(si);
        }
    }

    /**
     * Interrupts a previous worker only if it was started, then creates and starts a new one that
     * reads the same queue; from the constructor, worker is still null, so only the start happens.
     */
    private void restartWorker() {
        if (worker != null) {
            if (worker.getState() != Thread.State.NEW) {
                worker.interrupt();
            }
        }
        worker = new Worker();
        worker.start();
    }

    // Public API to enqueue actions
    public void enqueueAdd(HomeworkAttachment item) {
        // Each enqueue method returns at once, because offer on a deque created without a capacity
        // does not block; the effect shows up later through the observable holders.
        Command c = new Command();
        c.type = Worker.ACTION_ADD;
        c.item = item;
        commands.offer(c);
    }

    public void enqueueSort(HomeworkListResponse sortRequest) {
        Command c = new Command();
        c.type = Worker.ACTION_SORT;
        c.sortRequest = sortRequest;
        commands.offer(c);
    }

    public void enqueueRemove(HomeworkIdResponse removeRequest) {
        Command c = new Command();
        c.type = Worker.ACTION_REMOVE;
        c.removeRequest = removeRequest;
        commands.offer(c);
    }

    public void enqueueLoad(DocPayload load) {
        Command c = new Command();
        c.type = Worker.ACTION_LOAD;
        c.loadRequest = load;
        commands.offer(c);
    }

    public void enqueueReplace(DocPageSync queue) {
        Command c = new Command();
        c.type = Worker.ACTION_REPLACE;
        c.replaceRequest = queue;
        commands.offer(c);
    }

    public void enqueueDelete(DocIdMessage del) {
        Command c = new Command();
        c.type = Worker.ACTION_DELETE;
        c.deleteRequest = del;
        commands.offer(c);
    }

    public void enqueueSelect(PageStepMessage queue) {
        Command c = new Command();
        c.type = Worker.ACTION_SELECT;
        c.selectRequest = queue;
        commands.offer(c);
    }

    public void enqueueInsert(DocPageMessage update) {
        Command c = new Command();
        c.type = Worker.ACTION_INSERT;
        c.insertRequest = update;
        commands.offer(c);
    }

    public void enqueueUpdate(DocPageMessage del) {
        Command c = new Command();
        c.type = Worker.ACTION_UPDATE;
        c.insertRequest = del;
        commands.offer(c);
    }

    /**
     * Commands offered afterwards stay queued unless another worker is started, and a handler
     * already running is not cut short because the handlers never block.
     */
    public void interruptWorker() {
        if (worker != null) {
            worker.interrupt();
        }
    }

    public void enqueueSelectByName(String name, int index) {
        Command c = new Command();
        c.type = Worker.ACTION_SELECT_BY_NAME;
        c.lookupName = name;
        c.lookupIndex = index;
        commands.offer(c);
    }
}

/*
 * Keeps the classroom's document list, the paged homework lists and the per-student permission
 * lists in step with room-server messages, and exposes them to the view layer as getters,
 * ObservableValues and Rx streams. Each server stream is subscribed once in the constructor; its
 * handler updates local state (the documents list, page and step indexes, cursors, id lists) and
 * queues the change into the ItemListController, which shares documentList and the page-state
 * values with this class. Documents and homework lists change only through incoming server
 * messages, while the permission lists are edited locally and then sent in full. HTTP helpers
 * fetch document info by key and turn it into Document objects before asking the server to add
 * them. destroy must be called once at the end to stop the controller's worker, dispose every
 * subscription and complete the subjects.
 */
package app.classroom;

import android.text.TextUtils;

import app.R;

import net.garrobex.ResponseWrapper;
import net.garrobex.DocListCallback;
import net.garrobex.ProgressListener;
import net.garrobex.UploadCallback;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import app.contract.ClassroomPresenter;

import download.DownloadManager;

import androidx.annotation.NonNull;

import homework.data.DownloadInfo;
import homework.data.HomeworkAttachment;
import homework.data.HomeworkDetailResponse;
import homework.data.HomeworkIdResponse;
import homework.data.HomeworkListResponse;
import homework.data.HomeworkRequest;
import homework.data.HomeworkSearchRequest;
import homework.data.UploadedFile;

import homework.model.HomeworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;

import app.upload.MediaItem;
import app.upload.VideoMedia;

import app.model2.AllowState;
import app.model2.DocExtraMessage;
import app.model2.DocIdMessage;
import app.model2.DocPageMessage;
import app.model2.DocPageSync;
import app.model2.DocPayload;
import app.model2.PageStepMessage;
import app.model2.ShareSourcesResult;
import app.model2.StudentAuthMessage;
import app.model2.UserListResult;

import app.classroom.model.ActionBatch;
import app.classroom.model.ApiResponse;
import app.classroom.model.DocInfo;
import app.classroom.model.Document;
import app.classroom.model.FileInfo;
import app.classroom.model.MediaModel;
import app.classroom.model.MessageStatus;
import app.classroom.model.PersonProfile;
import app.classroom.model.PptTranscodeStatus;
import app.classroom.model.UserModel;
import app.classroom.model.ViewState;

import app.netdisk.model.FileItem;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import model2.Attachment;

import app.util.GsonUtils;
import app.util.ObservableValue;
import app.util.ViewUtils;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.BackpressureStrategy;
import okhttp3.ResponseBody;

public class DocumentPresenter extends BasePresenter implements ClassroomPresenter {
    /**
     * Student ids taken from studentAuth.ppt; drawerIds holds assistCamera and presenterIds holds
     * screenShare. All three are cleared and refilled by applyMemberLists, edited in place by the
     * toggle methods, and handed out by reference from the getters and from buildMemberLists.
     */
    private final List<String> speakerIds;
    private final List<String> drawerIds;
    private final List<String> presenterIds;
    /**
     * Created lazily on the first observe call, so values emitted before that are not replayed;
     * every later emission is the same mutable list instance that applyMemberLists refills.
     */
    private ReplaySubject<List<String>> speakerIdsSubject;
    private ReplaySubject<List<String>> drawerIdsSubject;
    private ReplaySubject<List<String>> presenterIdsSubject;
    /**
     * Relays each doc-add message only after the local documents list has been updated, so
     * observeTasks subscribers can already find the new document through getTaskItems.
     */
    private PublishSubject<DocPayload> docAddSubject;
    private PublishSubject<DocIdMessage> docRemoveSubject;
    private PublishSubject<PageStepMessage> roomEventSubject;
    /**
     * A BehaviorSubject, so a late subscriber of loadClassSettings still receives the most recent
     * full document list.
     */
    private BehaviorSubject<DocPageSync> docListSubject;
    private PublishSubject<DocExtraMessage> docUpdateSubject;
    private Disposable docAddSubscription;
    private Disposable docRemoveSubscription;
    private Disposable docListSubscription;
    private Disposable messageSubscription;
    private Disposable pageLoadSubscription;
    private Disposable pageUpdateSubscription;
    private Disposable clearSubscription;
    private Disposable docUpdateSubscription;
    private Disposable memberListSubscription;
    private Disposable pageIndexSubscription;
    private Disposable stepSubscription;
    /**
     * The single outstanding document-info request started by createPageItem, createSettingsView
     * or createPresenter; starting a new one disposes the previous one, and each completion
     * handler disposes it as well.
     */
    private Disposable pendingSubscription;
    /**
     * Final because it is assigned once, in the constructor, from subscribeRoomReady.
     */
    private final Disposable roomReadySubscriptionField;
    private Disposable permissionSubscription;
    /**
     * Cursor for the next page of the list requested with an empty keyword. Null means the next
     * reply is a first page and resets mainPageState; otherwise it is built from the last item of
     * the previous page in onPageListUpdated.
     */
    private HomeworkRequest mainCursor = null;
    /**
     * Same role as mainCursor, for the list requested with a non-empty keyword and kept in
     * homeworkPageState.
     */
    private HomeworkRequest homeworkCursor = null;
    /**
     * Holds the keyword of the current homework request; empty selects the main list, anything
     * else the keyword list, in onPageDataLoaded, deleteNote and setClassTitle.
     */
    private String currentHomeworkId = "";
    /**
     * Used both as the page size sent by requestPages and as the threshold below which
     * onPageDataLoaded asks for another page.
     */
    public static final int PAGE_SIZE = 20; // 每页数量
    /**
     * documentList, mainPageState, homeworkPageState and pageNumberState are shared with the
     * ItemListController built in the constructor, which receives the queued changes; this class
     * reads them and only resets the two page states itself in onPageListUpdated.
     */
    private final ObservableValue<List<DocumentItem>> documentList = new ObservableValue<>(new ArrayList<>());
    private final ObservableValue<HomeworkListResponse> mainPageState = new ObservableValue<>(new HomeworkListResponse());
    private final ObservableValue<HomeworkListResponse> homeworkPageState = new ObservableValue<>(new HomeworkListResponse());
    private final ObservableValue<Integer> pageNumberState = new ObservableValue<>(0);
    /**
     * Set directly from page-add messages in onPageIndexChanged, including the value -1.
     */
    private final ObservableValue<Integer> pageIndexState = new ObservableValue<>(0);
    /**
     * Set from the pageId of page-delete messages in onStepIndexChanged and exposed through
     * getProgress.
     */
    private final ObservableValue<Integer> stepIndexState = new ObservableValue<>(0);
    private final ItemListController pageDataManager;
    /**
     * Read only by applyPenConfig; while it is null, document "0" keeps the url values the server
     * sent.
     */
    private WhiteboardView.d_2 whiteboardConfig;
    /**
     * Null until the first full document list arrives, then rebuilt from that list's docId, page,
     * pageId and step each time one does.
     */
    private PageStepMessage currentDocument;
    /**
     * Replaced by a synchronized list in initSubscriptions before any handler is subscribed.
     */
    private List<Document> documents = new ArrayList<>();

    public DocumentPresenter(RoomSession roomSession) {
        super(roomSession);
        // Must exist before initSubscriptions, because every handler wired there queues work into
        // it.
        pageDataManager = new ItemListController(documentList, mainPageState, homeworkPageState, pageNumberState);
        initSubscriptions();
        roomReadySubscriptionField = subscribeRoomReady();
        speakerIds = new ArrayList<>();
        drawerIds = new ArrayList<>();
        presenterIds = new ArrayList<>();
        // Sent last, so the doc-all subscription made in initSubscriptions is already in place
        // when the reply arrives.
        getRepository().getRoomServer().requestDocAll();
    }

    /**
     * These three predicates feed permissionSubscription: a transfer-begin message counts when
     * status is true, a transfer-end message when status is false, and a transfer-status message
     * when status is true.
     */
    private static boolean isEnabledEvent(MessageStatus status) throws Exception {
        return status.status;
    }

    /**
     * Any of the events passing those filters triggers a fresh doc-all request, whose reply comes
     * back through onDocumentListUpdated.
     */
    private void onRoomRefreshed(MessageStatus status) throws Exception {
        requestDocuments();
    }

    private static boolean isNotEnabledEvent(MessageStatus status) throws Exception {
        return !status.status;
    }

    private static boolean isStartEvent(MessageStatus status) throws Exception {
        return status.status;
    }

    /**
     * Page-change messages with a null userId are dropped before they reach
     * onCurrentDocumentChanged.
     */
    private static boolean hasDocument(PageStepMessage message) throws Exception {
        return message.userId != null;
    }

    /**
     * Page changes that pass hasDocument are moved to the Android main thread before being
     * handled.
     */
    private Disposable subscribeRoomReady() {
        return getRepository().getRoomServer().getFlowableOfPageChange()
                .filter(DocumentPresenter::hasDocument)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCurrentDocumentChanged);
    }

    /**
     * Forwards the page change to observeSettings subscribers first, then queues it into the
     * controller as the selected page.
     */
    private void onCurrentDocumentChanged(PageStepMessage message) throws Exception {
        if (roomEventSubject != null) {
            roomEventSubject.onNext(message);
        }
        pageDataManager.enqueueSelect(message);
    }

    /**
     * Handles page-delete messages: the pageId is stored in stepIndexState, then the message is
     * queued as an update.
     */
    private void onStepIndexChanged(DocPageMessage message) throws Exception {
        stepIndexState.setValue(message.pageId);
        pageDataManager.enqueueUpdate(message);
    }

    /**
     * Handles page-add messages; pageIndexState is updated even for -1, but a pageId of -1 is not
     * queued as an insert.
     */
    private void onPageIndexChanged(DocPageMessage message) throws Exception {
        pageIndexState.setValue(message.pageId);
        if (message.pageId == -1) {
            return;
        }
        pageDataManager.enqueueInsert(message);
    }

    /**
     * Handles homework-delete messages. After queuing the removal it reads the size of the list
     * matching currentHomeworkId, and when that is below PAGE_SIZE, deleteNote asks for the next
     * page, which happens only if that list reports more. Example: a list of 20 loses one item, 19
     * < 20, so the next page is requested from the stored cursor.
     */
    private void onPageDataLoaded(HomeworkIdResponse response) throws Exception {
        pageDataManager.enqueueRemove(response);
        int homeworkSize = 0;
        if (TextUtils.isEmpty(currentHomeworkId)) {
            homeworkSize = mainPageState.getValue().getHomeworkList().size();
        } else {
            homeworkSize = homeworkPageState.getValue().getHomeworkList().size();
        }

        if (homeworkSize < PAGE_SIZE) {
            deleteNote(currentHomeworkId);
        }
    }

    /**
     * The document is appended before queuing and before notifying, so observeTasks subscribers
     * can already find it through getTaskItems or findTask.
     */
    private void onDocumentAdded(DocPayload payload) throws Exception {
        documents.add(payload.doc);
        pageDataManager.enqueueLoad(payload);
        docAddSubject.onNext(payload);
    }

    /**
     * Removes only the first document whose id matches; the loop breaks right after the removal,
     * so iteration never continues over the changed list.
     */
    private void onDocumentRemoved(DocIdMessage message) throws Exception {
        for (Document item : documents) {
            if (item.id.equals(message.docId)) {
                documents.remove(item);
                break;
            }
        }
        // The removal is queued and relayed even when no local document had that id.
        pageDataManager.enqueueDelete(message);
        docRemoveSubject.onNext(message);
    }

    /**
     * In a sub-room, a list without an originalClassId is ignored entirely, leaving documents and
     * currentDocument unchanged.
     */
    private void onDocumentListUpdated(DocPageSync pageSync) throws Exception {
        if (getRepository().isSubRoom() && TextUtils.isEmpty(pageSync.originalClassId)) return;

        // bindSource 为 1 的文档移到顶部（排在 docId 为 "0" 的文档之后）
        int topIndex = 0;
        // Reorders docList in place: each docId "0" entry bumps topIndex, and each bindSource 1
        // entry is moved to topIndex. Example: ["0", A, B with bindSource 1]; i=0 gives topIndex
        // 1, i=1 leaves A, i=2 moves B to index 1, giving ["0", B, A] and topIndex 2.
        for (int i = 0; i < pageSync.docList.size(); i++) {
            if (TextUtils.equals(pageSync.docList.get(i).getDocId(), "0")) {
                topIndex++;
                continue;
            }
            if (pageSync.docList.get(i).bindSource == 1) {
                // Removing at i and inserting at topIndex, which is never greater than i, shifts
                // only already-checked entries right by one, so the next i still points at an
                // unchecked entry.
                Document cameraDocInfo = pageSync.docList.remove(i);
                pageSync.docList.add(topIndex, cameraDocInfo);
                topIndex++;
            }
        }

        // Cleared and refilled rather than replaced, so a list returned earlier by getTaskItems
        // keeps showing the current documents.
        documents.clear();
        // Runs before the copy so the whiteboard urls are already in the Document objects that are
        // stored.
        applyPenConfig(pageSync.docList);
        documents.addAll(pageSync.docList);
        currentDocument = new PageStepMessage();
        currentDocument.docId = pageSync.docId;
        currentDocument.page = pageSync.page;
        currentDocument.pageId = pageSync.pageId;
        currentDocument.step = pageSync.step;

        pageDataManager.enqueueReplace(pageSync);
        docListSubject.onNext(pageSync);
    }

    /**
     * Handles each page of a homework list. An empty keyword picks mainPageState and mainCursor, a
     * non-empty one homeworkPageState and homeworkCursor; a null cursor marks the reply as a first
     * page, so the matching state is reset before the page is queued.
     */
    private void onPageListUpdated(HomeworkListResponse homeworkListResponse) throws Exception {
        if (TextUtils.isEmpty(homeworkListResponse.getKeyword()) && mainCursor == null) {
            mainPageState.setValue(new HomeworkListResponse());
        } else if (!TextUtils.isEmpty(homeworkListResponse.getKeyword()) && homeworkCursor == null) {
            homeworkPageState.setValue(new HomeworkListResponse());
        }
        pageDataManager.enqueueSort(homeworkListResponse);
        // 处理下一页请求参数
        List<HomeworkAttachment> homeworkList = homeworkListResponse.getHomeworkList();
        // The next cursor is the last item's homework id and its user's role; a null or empty page
        // leaves it null, so the next reply for that list is again treated as a first page and
        // resets its state.
        HomeworkRequest rv = null;
        if (homeworkList != null && homeworkList.size() > 0) {
            HomeworkAttachment item = homeworkList.get(homeworkList.size() - 1);
            rv = new HomeworkRequest(item.getHomeworkId(), item.getUser().role);
        }
        if (TextUtils.isEmpty(homeworkListResponse.getKeyword())) {
            mainCursor = rv;
        } else {
            homeworkCursor = rv;
        }
    }

    /**
     * A homework sync notice reloads the main list: setClassTitle("") clears mainCursor and
     * requests its first page.
     */
    private void onHomeworkCleared(MediaModel h) throws Exception {
        setClassTitle("");
    }

    /**
     * Copies scrollTop, page and step into the stored document's extra only when both extras are
     * non-null; the message is still forwarded to observeRecords subscribers when no document
     * matched.
     */
    private void onDocumentUpdated(DocExtraMessage message) throws Exception {
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).id.equals(message.docId)) {
                Document document = documents.get(i);
                if (document.extra != null && message.extra != null) {
                    document.extra.scrollTop = message.extra.scrollTop;
                    document.extra.page = message.extra.page;
                    document.extra.step = message.extra.step;
                }
                documents.set(i, document);
                break;
            }
        }
        docUpdateSubject.onNext(message);
    }

    private void initSubscriptions() {
        docAddSubject = PublishSubject.create();
        docRemoveSubject = PublishSubject.create();
        docListSubject = BehaviorSubject.create();
        docUpdateSubject = PublishSubject.create();
        roomEventSubject = PublishSubject.create();
        // Swapped for a synchronized list because handlers subscribed below may run on room-server
        // threads while callers read the same list through getTaskItems.
        documents = Collections.synchronizedList(new ArrayList<>());

        // 文档相关
        docAddSubscription = getRepository().getRoomServer().getFlowableOfDocAdd().subscribe(this::onDocumentAdded);
        messageSubscription = getRepository().getRoomServer().getFlowableOfHomeworkAdd().subscribe(this::onHomeworkDetailLoaded);
        docRemoveSubscription = getRepository().getRoomServer().getFlowableOfDocDel().subscribe(this::onDocumentRemoved);
        pageLoadSubscription = getRepository().getRoomServer().getFlowableOfHomeworkDel().subscribe(this::onPageDataLoaded);
        docListSubscription = getRepository().getRoomServer().getObservableOfDocAll().subscribe(this::onDocumentListUpdated);
        pageUpdateSubscription = getRepository().getRoomServer().getObservableOfHomeworkAll().subscribe(this::onPageListUpdated);
        clearSubscription = getRepository().getRoomServer().getObservableOfHomeworkSyncNotice().subscribe(this::onHomeworkCleared);
        docUpdateSubscription = getRepository().getRoomServer().getFlowableOfDocUpdate().subscribe(this::onDocumentUpdated);
        // Only this stream, the permission merge and the page-change stream are observed on the
        // main thread; the other handlers here run on whatever thread the room server emits on.
        memberListSubscription = getRepository().getRoomServer().getObservableOfStudentAuthSwitch().observeOn(AndroidSchedulers.mainThread()).subscribe(this::applyMemberLists);
        pageIndexSubscription = getRepository().getRoomServer().getFlowableOfPageAdd().subscribe(this::onPageIndexChanged);
        stepSubscription = getRepository().getRoomServer().getFlowableOfPageDel().subscribe(this::onStepIndexChanged);

        // Three transfer streams are merged into one trigger for onRoomRefreshed, each with its
        // own status filter.
        permissionSubscription = getRepository().getRoomServer().getObservableOfTransferClassBegin().filter(DocumentPresenter::isEnabledEvent)
                .mergeWith(getRepository().getRoomServer().getObservableOfTransferClassEnd().filter(DocumentPresenter::isNotEnabledEvent))
                .mergeWith(getRepository().getRoomServer().getObservableOfTransferClassStatus().filter(DocumentPresenter::isStartEvent))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoomRefreshed);
    }

    /**
     * Rebuilds all three lists from the server's studentAuth; a list the server sends as null
     * leaves the local one empty. The same list instances are then pushed to whichever subjects
     * have been created.
     */
    private void applyMemberLists(StudentAuthMessage authMessage) throws Exception {
        speakerIds.clear();
        drawerIds.clear();
        presenterIds.clear();
        if (authMessage.studentAuth.ppt != null) {
            speakerIds.addAll(authMessage.studentAuth.ppt);
        }
        if (authMessage.studentAuth.assistCamera != null) {
            drawerIds.addAll(authMessage.studentAuth.assistCamera);
        }
        if (authMessage.studentAuth.screenShare != null) {
            presenterIds.addAll(authMessage.studentAuth.screenShare);
        }

        if (speakerIdsSubject != null) {
            speakerIdsSubject.onNext(speakerIds);
        }
        if (drawerIdsSubject != null) {
            drawerIdsSubject.onNext(drawerIds);
        }
        if (presenterIdsSubject != null) {
            presenterIdsSubject.onNext(presenterIds);
        }
    }

    /**
     * The message carries the live lists, not copies, so editing them afterwards changes what the
     * message holds.
     */
    private StudentAuthMessage buildMemberLists() {
        StudentAuthMessage authMessage = new StudentAuthMessage();
        authMessage.studentAuth = new ShareSourcesResult();
        authMessage.studentAuth.ppt = speakerIds;
        authMessage.studentAuth.assistCamera = drawerIds;
        authMessage.studentAuth.screenShare = presenterIds;
        return authMessage;
    }


    /**
     * 请求分页数据
     */
    private void requestPages(HomeworkRequest pageCursor, String keyword) {
        // Sends the current user's id, name and type with the cursor, PAGE_SIZE and keyword; the
        // reply comes back through onPageListUpdated.
        getRepository().getRoomServer().requestHomeworkAll(new HomeworkSearchRequest(
                new PersonProfile(getRepository().getCurrentUser().getUserId(), getRepository().getCurrentUser().getName(), getRepository().getCurrentUser().getType()),
                pageCursor, PAGE_SIZE, keyword));
    }

    /**
     * Only the document with docId "0" is touched: its pageInfo url and urlPrefix are overwritten
     * from whiteboardConfig; with no config every document is left as sent.
     */
    private void applyPenConfig(List<Document> documents) {
        if (whiteboardConfig == null)
            return;
        for (Document document : documents) {
            if ("0".equals(document.getDocId())) {
                document.pageInfo.url = whiteboardConfig.b;
                document.pageInfo.urlPrefix = whiteboardConfig.a;
            }
        }
    }

    /**
     * Homework-add messages are only queued into the controller; no local list is changed here.
     */
    private void onHomeworkDetailLoaded(HomeworkDetailResponse homeworkDetailResponse) throws Exception {
        pageDataManager.enqueueAdd(homeworkDetailResponse.getHomework());
    }

    private static String extractDocumentId(DocIdMessage message) throws Exception {
        return message.docId;
    }

    private static Document extractDocument(DocPayload payload) throws Exception {
        return payload.doc;
    }

    /**
     * Queues a selection by the given id and number; what it changes is decided by the controller.
     */
    @Override
    public void setClassCount(String classId, int i) {
        pageDataManager.enqueueSelectByName(classId, i);
    }

    @Override
    public List<String> getClassNames() {
        return presenterIds;
    }

    @Override
    public ObservableValue<Integer> getProgress() {
        return stepIndexState;
    }

    @Override
    public List<DocumentItem> getEvents() {
        return documentList.getValue();
    }

    /**
     * Each emission is copied into a new ArrayList, so subscribers can keep or change it without
     * touching the shared list.
     */
    @Override
    public Flowable<List<DocumentItem>> observeEvents() {
        return documentList.asObservable().map(ArrayList::new);
    }

    @Override
    public HomeworkListResponse getCameraState() {
        return homeworkPageState.getValue();
    }

    /**
     * Emits copies made by HomeworkListResponse.copy of the keyword list's state.
     */
    @Override
    public Flowable<HomeworkListResponse> observeMembers() {
        return homeworkPageState.asObservable().map(HomeworkListResponse::copy);
    }

    @Override
    public HomeworkListResponse getMainPageResult() {
        return mainPageState.getValue();
    }

    /**
     * May return null before the first full document list arrives.
     */
    @Override
    public PageStepMessage getSettings() {
        return currentDocument;
    }

    /**
     * Backed by a PublishSubject, so subscribers only receive page changes made after they
     * subscribe.
     */
    @Override
    public Flowable<PageStepMessage> observeSettings() {
        return roomEventSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public void refresh() {
        getRepository().getRoomServer().requestDocAll();
    }

    @Override
    public ObservableValue<Integer> getVolume() {
        return pageIndexState;
    }

    /**
     * Clamps a negative page number to 0.
     */
    @Override
    public int getClassCount() {
        return Math.max(0, pageNumberState.getValue());
    }

    @Override
    public Observable<Integer> loadClassCount() {
        return pageNumberState.asObservable().toObservable();
    }

    /**
     * When taskId is empty or "0" any item counts, otherwise only items with that docId; returns
     * true as soon as a counted item is active. It loops over a copy, so changes to the shared
     * list during the loop do not affect it.
     */
    @Override
    public boolean isSelected(String taskId) {
        List<DocumentItem> source = new ArrayList<>(documentList.getValue());
        for (DocumentItem item : source) {
            if (TextUtils.isEmpty(taskId) || "0".equals(taskId) || item.docId.equals(taskId)) {
                if (item.isActive) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<Document> getTaskItems() {
        return documents;
    }

    /**
     * Linear scan that returns null when no document has that id; s must be non-null because
     * equals is called on it.
     */
    @Override
    public Document findTask(String s) {
        Document taskItem = null;
        for (Document item : documents) {
            if (s.equals(item.id)) {
                taskItem = item;
                break;
            }
        }
        return taskItem;
    }

    /**
     * True when any item in the list is active; an empty list gives false.
     */
    @Override
    public boolean isFinished() {
        List<DocumentItem> source = new ArrayList<>(documentList.getValue());
        for (DocumentItem item : source) {
            if (item.isActive) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Flowable<Document> observeTasks() {
        return docAddSubject.toFlowable(BackpressureStrategy.BUFFER).map(DocumentPresenter::extractDocument);
    }

    /**
     * Delivers on the main thread and, as a BehaviorSubject, first replays the latest full list.
     */
    @Override
    public Observable<DocPageSync> loadClassSettings() {
        return docListSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<String> observeErrors() {
        return docRemoveSubject.toFlowable(BackpressureStrategy.BUFFER).map(DocumentPresenter::extractDocumentId);
    }

    /**
     * Only teachers and assistants broadcast the "doc_view_update" message; for anyone else
     * nothing is sent.
     */
    @Override
    public void addTask(ActionBatch actionBatch) {
        if (getRepository().isTeacherOrAssistant()) {
            getRepository().getRoomServer().sendBroadcast("doc_view_update", GsonUtils.toJsonObject(actionBatch), true, true);
        }
    }

    /**
     * Uploads by file id, then maps the returned FileInfo through addFromUpload, which adds it as
     * a single-page document when its fields pass the checks.
     */
    @Override
    public Observable<Boolean> checkEnabled(String number) {
        return loadNote(number).map(this::addFromUpload);
    }

    /**
     * The doc-image response is looked up under param, and the resulting Document receives type
     * and documentNumber as its third and fourth constructor arguments.
     */
    @Override
    public Observable<Boolean> checkAccess(@NonNull String param, @NonNull String documentNumber, @NonNull String type) {
        return getRepository().getStreamClient().getDocImage(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getRoomCode(), param)
                .map(response -> addDocumentFromResponse(param, type, documentNumber, response));
    }

    @Override
    public Observable<Boolean> checkTaskState(String number) {
        return getRepository().getStreamClient().deleteVideo(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getRoomCode(),
                getRepository().getCurrentUser().number, number);
    }

    @Override
    public Observable<FileInfo> loadNote(String fileId) {
        return getRepository().getStreamClient().uploadDocFile(getRepository().getRoomCode(), fileId);
    }

    /**
     * Responses that are null or whose data is not a JsonObject are filtered out, so the
     * Observable completes without a value instead of failing.
     */
    @Override
    public Observable<DocInfo> loadDocumentInfo(@NonNull String fileHash) {
        return getRepository().getStreamClient().getDocImage(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getRoomCode(), fileHash)
                .filter(DocumentPresenter::isValidResponse).map(response -> parseDocumentInfo(fileHash, response));
    }

    /**
     * With no filter here, data that is not a JsonObject fails the cast in parseDocumentMeta and
     * the Observable ends with an error.
     */
    @Override
    public Observable<DocInfo> loadDocumentMeta(String number) {
        return getRepository().getStreamClient().getDocImage(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getRoomCode(), number)
                .map(response -> parseDocumentMeta(number, response));
    }

    /**
     * Progress is read from the response keyed by number; see parseHomeworkDetail for the JsonNull
     * case.
     */
    @Override
    public Observable<PptTranscodeStatus> loadTranscodeStatus(String number) {
        return getRepository().getStreamClient().getDocProgress(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getRoomCode(), number)
                .map(response -> parseHomeworkDetail(number, response));
    }

    @Override
    public Observable<UserListResult> loadUserList(String target, String option) {
        return getRepository().getStreamClient().getPptRemark(target, option, getRepository().getRoomCode())
                .map(DocumentPresenter::parseRoomState);
    }

    /**
     * Returns false for a null FileInfo, a fileId of -1 or an empty url; otherwise builds the
     * session document. The result reflects only these checks, not the LiveError that
     * createSession returns.
     */
    private Boolean addFromUpload(FileInfo docFidUrlsBean) throws Exception {
        if (docFidUrlsBean == null || docFidUrlsBean.fileId == -1 || TextUtils.isEmpty(docFidUrlsBean.url)) {
            return false;
        }
        createSession(String.valueOf(docFidUrlsBean.fileId), docFidUrlsBean.extension, docFidUrlsBean.name, docFidUrlsBean.width, docFidUrlsBean.height, docFidUrlsBean.url);
        return true;
    }

    /**
     * Reads the first element of the array stored under docId in the response data. A missing key
     * or empty array throws, which RxJava's map turns into an error on the returned Observable.
     */
    private Boolean addDocumentFromResponse(@NonNull String docId, @NonNull String sourceNickname, @NonNull String sourceUrl, ApiResponse response) throws Exception {
        DocInfo docInfo = GsonUtils.fromJsonElement(((JsonObject) response.data).getAsJsonObject().get(docId).getAsJsonArray().get(0).getAsJsonObject(), DocInfo.class);
        if (docInfo != null) {
            tryAddDocument(new Document(docInfo.fileId, "", sourceNickname, sourceUrl,
                    docInfo.width, docInfo.height, docInfo.urlPrefix, docInfo.pptHtmlUrl, docInfo.totalPages, docInfo.isDoc,
                    false, docInfo.remarkInfo, false, 0L));
            return true;
        }
        return false;
    }

    /**
     * Uses getMimeType() both as the lookup key and as the document id, and sets the current
     * user's name as owner. pendingSubscription is disposed afterwards even when no DocInfo was
     * parsed.
     */
    private void addLocalDocument(FileItem fileItem, ApiResponse response) throws Exception {
        DocInfo docInfo = GsonUtils.fromJsonElement(((JsonObject) response.data).getAsJsonObject().get(fileItem.getMimeType()).getAsJsonArray().get(0).getAsJsonObject(), DocInfo.class);
        if (docInfo != null) {
            Document document = new Document(fileItem.getMimeType(), "", fileItem.getFileName(), fileItem.getFileName2(),
                    docInfo.width, docInfo.height, docInfo.urlPrefix, docInfo.pptHtmlUrl, docInfo.totalPages, docInfo.isDoc,
                    fileItem.getFormat() == LiveConstants.CoursewareType.H5, docInfo.remarkInfo, true, fileItem.getSize());
            document.setUser(getRepository().getCurrentUser().name, null, null);
            tryAddDocument(document);
        }
        ViewUtils.disposeIfActive(pendingSubscription);
    }

    /**
     * Same lookup, keyed by the task's getMimeType(); the document also carries the task's
     * homework id, and the owner name comes from the task's user instead of the current user.
     */
    private void addDownloadedDocument(UploadedFile task, ApiResponse response) throws Exception {
        DocInfo docInfo = GsonUtils.fromJsonElement(((JsonObject) response.data).getAsJsonObject().get(task.getMimeType()).getAsJsonArray().get(0).getAsJsonObject(), DocInfo.class);
        if (docInfo != null) {
            Document document = new Document(task.getMimeType(), task.getHomeworkId(), task.getFileName(), task.getName(),
                    docInfo.width, docInfo.height, docInfo.urlPrefix, docInfo.pptHtmlUrl, docInfo.totalPages, docInfo.isDoc,
                    false, docInfo.remarkInfo, false, task.getSize());
            document.setUser(task.getUser().name, null, null);
            tryAddDocument(document);
        }
        ViewUtils.disposeIfActive(pendingSubscription);
    }

    /**
     * The lookup key and document id are the fileId as a string; the current user's name, number
     * and type are set as owner.
     */
    private void addFetchedDocument(final FileInfo docFidUrlsBean, ApiResponse response) throws Exception {

        DocInfo docInfo = GsonUtils.fromJsonElement(((JsonObject) response.data).getAsJsonObject().get(String.valueOf(docFidUrlsBean.fileId))
                .getAsJsonArray().get(0).getAsJsonObject(), DocInfo.class);
        if (docInfo != null) {
            Document document = new Document(String.valueOf(docFidUrlsBean.fileId), "", docFidUrlsBean.extension, docFidUrlsBean.name,
                    docInfo.width, docInfo.height, docInfo.urlPrefix, docInfo.pptHtmlUrl, docInfo.totalPages, docInfo.isDoc,
                    false, docInfo.remarkInfo, false, docFidUrlsBean.size);
            UserModel userModel = getRepository().getCurrentUser();
            document.setUser(userModel.name, userModel.number, userModel.type);
            tryAddDocument(document);
        }

        ViewUtils.disposeIfActive(pendingSubscription);
    }

    /**
     * Teachers and assistants only, otherwise code -28. Adds userId when allowed and absent,
     * removes it when disallowed and present; any other combination returns code -29 without
     * sending. The local list changes first, then all three lists go to the server; null means
     * success.
     */
    @Override
    public LiveError createView(boolean allowInteraction, String userId) {
        if (!getRepository().isTeacherOrAssistant()) {
            return LiveError.ofCode(-28);
        }
        if (allowInteraction && !speakerIds.contains(userId)) {
            speakerIds.add(userId);
        } else if (!allowInteraction && speakerIds.contains(userId)) {
            speakerIds.remove(userId);
        } else {
            return LiveError.ofCode(-29);
        }
        getRepository().getRoomServer().requestStudentAuthSwitch(true, buildMemberLists());
        return null;
    }

    /**
     * Builds a single-page Document with isDoc false whose url is also used as urlPrefix, then
     * passes it through createTaskView's checks.
     */
    @Override
    public LiveError createSession(String fileId, String extension, String name, int width, int height, String url) {
        Document document = new Document();
        document.number = String.valueOf(fileId);
        document.ext = extension;
        document.name = name;
        Document.PageInfo pageInfo = new Document.PageInfo();
        pageInfo.width = width;
        pageInfo.height = height;
        pageInfo.totalPages = 1;
        pageInfo.urlPrefix = url;
        pageInfo.isDoc = false;
        pageInfo.url = url;
        document.pageInfo = pageInfo;
        return createTaskView(document);
    }

    /**
     * An assistant whose switches exist with docControlEnabled false gets code -13; everyone else
     * has the document add requested and gets null.
     */
    private LiveError tryAddDocument(Document document) {
        if (isAssistant() && getRepository().getRtcManager().getAssistantSwitches() != null && !getRepository().getRtcManager().getAssistantSwitches().docControlEnabled) {
            return LiveError.ofCode(-13);
        }
        getRepository().getRoomServer().requestDocAdd(document);
        return null;
    }

    /**
     * Parses the whole data object; a data value that is not a JsonObject fails the cast.
     */
    private static UserListResult parseRoomState(ApiResponse response) throws Exception {
        return GsonUtils.fromJsonElement((JsonObject) response.data, UserListResult.class);
    }

    /**
     * True only for a non-null response whose data is an JsonObject.
     */
    private static boolean isValidResponse(ApiResponse response) throws Exception {
        return !(response == null || !(response.data instanceof JsonObject));
    }

    /**
     * Reads the first array element under fileHash; callers reach it only after isValidResponse
     * passed.
     */
    private static DocInfo parseDocumentInfo(@NonNull String fileHash, ApiResponse response) throws Exception {
        return GsonUtils.fromJsonElement(((JsonObject) response.data).getAsJsonObject().get(fileHash).getAsJsonArray().get(0).getAsJsonObject(), DocInfo.class);
    }

    private static DocInfo parseDocumentMeta(String number, ApiResponse response) throws Exception {
        return GsonUtils.fromJsonElement(((JsonObject) response.data).getAsJsonObject().get(number).getAsJsonArray().get(0).getAsJsonObject(), DocInfo.class);
    }

    /**
     * When data is an JsonNull, a status with progress -1 for the requested fid is returned instead of
     * parsed data.
     */
    private static PptTranscodeStatus parseHomeworkDetail(String number, ApiResponse response) throws Exception {
        // Non-null data is read as an object stored directly under number, not as an array as in
        // the other parsers.
        if (response.data instanceof JsonNull) {
            PptTranscodeStatus status = new PptTranscodeStatus();
            status.progress = -1;
            status.fid = number;
            return status;
        } else
            return GsonUtils.fromJsonElement(((JsonObject) response.data).getAsJsonObject().get(number).getAsJsonObject(), PptTranscodeStatus.class);
    }

    @Override
    public AllowState getRoomConfig() {
        return getRepository().getRtcManager().getAllowUpload();
    }

    /**
     * Same assistant check as tryAddDocument, then the add request is sent as given.
     */
    @Override
    public LiveError createTaskView(Document document) {
        if (isAssistant() && getRepository().getRtcManager().getAssistantSwitches() != null && !getRepository().getRtcManager().getAssistantSwitches().docControlEnabled) {
            return LiveError.ofCode(-13);
        }
        getRepository().getRoomServer().requestDocAdd(document);
        return null;
    }

    /**
     * After the assistant check, only teachers and assistants delete the document and then switch
     * the room to document "0", page 0; anyone else gets null with nothing sent.
     */
    @Override
    public LiveError createNote(String alias) {
        if (isAssistant() && getRepository().getRtcManager().getAssistantSwitches() != null && !getRepository().getRtcManager().getAssistantSwitches().docControlEnabled) {
            return LiveError.ofCode(-13);
        }
        if (getRepository().isTeacherOrAssistant()) {
            getRepository().getRoomServer().requestDocDelete(alias);
            getRepository().getRoomServer().requestPageChange("0", 0);
        }
        return null;
    }

    @Override
    public void setClassName(String name) {
        getRepository().setClassName(name);
    }

    @Override
    public void setClassLabel(String label) {
        getRepository().setCustomInfo(label);
    }

    /**
     * Only teachers and assistants send the update; the stored document changes when the server's
     * echo reaches onDocumentUpdated.
     */
    @Override
    public void setSession(DocExtraMessage message) {
        if (getRepository().isTeacherOrAssistant()) {
            getRepository().getRoomServer().requestDocUpdate(message);
        }
    }

    /**
     * Stores the keyword, clears the cursor of the list it selects and requests that list's first
     * page; the reply then resets the matching page state in onPageListUpdated.
     */
    @Override
    public void setClassTitle(String title) {
        currentHomeworkId = title;
        if (TextUtils.isEmpty(currentHomeworkId)) {
            mainCursor = null;
        } else {
            homeworkCursor = null;
        }
        requestPages(null, title);
    }

    /**
     * Posts token, room id and homework id. On success the body is parsed as an ApiResponse, and a
     * zero code leads to downloading data's download url into homeworkFile, reported through the
     * same callback. A missing body or non-zero code fails with the response; any exception while
     * parsing fails with that exception.
     */
    @Override
    public void uploadWithCallback(String homeworkId, File homeworkFile, final UploadCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", getRepository().getRoomCode());
        params.put("room_id", String.valueOf(getRepository().getCurrentRoom().roomId));
        params.put("homework_id", homeworkId);
        getRepository().getStreamClient().downloadHomework(params, homeworkFile.getName(), new DocListCallback() {
            @Override
            public void onSuccess(ResponseWrapper response) {
                ResponseBody body = response.getResponse().body();
                if (body == null) {
                    callback.onFailure(new HttpException(response));
                    return;
                }
                try {
                    // body.string() consumes the whole body, so it is read exactly once here.
                    ApiResponse apiResponse = GsonUtils.fromJson(body.string(), ApiResponse.class);
                    if (apiResponse.code != 0) {
                        callback.onFailure(new HttpException(response));
                        return;
                    }
                    DownloadInfo downloadInfo = GsonUtils.fromJsonElement((JsonObject) apiResponse.data, DownloadInfo.class);
                    DownloadManager.getInstance(getRepository().getContext()).download(downloadInfo.getDownloadUrl(), homeworkFile, callback);
                } catch (Exception exception) {
                    callback.onFailure(new HttpException(exception));
                }
            }

            @Override
            public void onFailure(HttpException ErrorThrowable) {
                callback.onFailure(ErrorThrowable);
            }
        });
    }

    /**
     * Loads the next page of the list selected by title, starting from that list's stored cursor;
     * returns without a request when the list's hasMore is false.
     */
    @Override
    public void deleteNote(String title) {
        currentHomeworkId = title;
        HomeworkRequest nextRequest = null;
        if (TextUtils.isEmpty(currentHomeworkId)) {
            if (!mainPageState.getValue().isHasMore()) {
                return;
            }
            nextRequest = mainCursor;
        } else {
            if (!homeworkPageState.getValue().isHasMore()) {
                return;
            }
            nextRequest = homeworkCursor;
        }
        requestPages(nextRequest, currentHomeworkId);
    }

    /**
     * Sends the delete over HTTP; only on success is the room server told, with type and the
     * current user's type.
     */
    @Override
    public void sendNotice(final String type, PersonProfile attachment, Object homeworkListRequest) {
        getRepository().getStreamClient().deleteHomework(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getRoomCode(), type, attachment, homeworkListRequest,
                new DocListCallback() {
                    @Override
                    public void onFailure(HttpException ErrorThrowable) {

                    }

                    @Override
                    public void onSuccess(ResponseWrapper response) {
                        getRepository().getRoomServer().requestHomeworkDel(type, getRepository().getCurrentUser().getType());
                    }
                });
    }

    public boolean isAssistant() {
        return getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Assistant;
    }

    /**
     * Non-students always pass; a student passes only while listed in speakerIds.
     */
    @Override
    public boolean isActive() {
        if (getRepository().getCurrentUser().getType() != LiveConstants.UserRole.Student) {
            return true;
        } else {
            return speakerIds.contains(getRepository().getCurrentUser().getUserId());
        }
    }

    @Override
    public List<VideoMedia> getGroups() {
        return getRepository().getRtcManager().getDocuments();
    }

    @Override
    public Flowable<HomeworkListResponse> observeGroups() {
        return mainPageState.asObservable().map(HomeworkListResponse::copy);
    }

    /**
     * Lazily creates the speaker subject; it only receives values from applyMemberLists.
     */
    @Override
    public ReplaySubject<List<String>> observeSelectedNames() {
        if (speakerIdsSubject == null) {
            speakerIdsSubject = ReplaySubject.create();
        }
        return speakerIdsSubject;
    }

    @Override
    public boolean isReady() {
        // Teachers and assistants always pass; others only while their user id is in speakerIds.
        return getRepository().isTeacherOrAssistant() || speakerIds.contains(getRepository().getCurrentUser().getUserId());
    }

    @Override
    public boolean isConnected() {
        return getRepository().isTeacherOrAssistant() || drawerIds.contains(getRepository().getCurrentUser().getUserId());
    }

    /**
     * Rejected with code -13 unless the room config's enableUseHomework is exactly 1.
     */
    @Override
    public LiveError createDialog(final HomeworkAttachment homeworkInfo) {

        if (getRepository().getRoomConfigInfo().enableUseHomework != 1) {
            return LiveError.ofCode(-13);
        }
        getRepository().getRoomServer().requestHomeworkAdd(homeworkInfo);
        return null;
    }

    /**
     * After the assistant check, cancels any earlier info request and fetches this file item's
     * info; addLocalDocument adds it later. Null is returned once the request starts, before the
     * document exists.
     */
    @Override
    public LiveError createPageItem(final FileItem fileItem) {
        if (isAssistant() && getRepository().getRtcManager().getAssistantSwitches() != null && !getRepository().getRtcManager().getAssistantSwitches().docControlEnabled) {
            return LiveError.ofCode(-13);
        }
        ViewUtils.disposeIfActive(pendingSubscription);
        pendingSubscription = getRepository().getStreamClient().getDocImage(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getRoomCode(), fileItem.getMimeType())
                .subscribe(response -> addLocalDocument(fileItem, response));
        return null;
    }

    @Override
    public void uploadFile(File file) {
        getRepository().getStreamClient().cancelRequest(file);
    }

    /**
     * Besides cancelling the stream client's request, the file is removed from DownloadManager.
     */
    @Override
    public void resetFile(File file) {
        getRepository().getStreamClient().cancelRequest(file);
        DownloadManager.getInstance(getRepository().getContext()).remove(file);
    }

    @Override
    public LiveError createSettingsView(final FileInfo docFidUrlsBean) {
        if (isAssistant() && getRepository().getRtcManager().getAssistantSwitches() != null && !getRepository().getRtcManager().getAssistantSwitches().docControlEnabled) {
            return LiveError.ofCode(-13);
        }
        ViewUtils.disposeIfActive(pendingSubscription);
        pendingSubscription = getRepository().getStreamClient().getDocImage(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getRoomCode(), String.valueOf(docFidUrlsBean.fileId))
                .subscribe(response -> addFetchedDocument(docFidUrlsBean, response));
        return null;
    }

    /**
     * Needs both the assistant check and enableUseHomework equal to 1 before the info request
     * starts.
     */
    @Override
    public LiveError createPresenter(UploadedFile task) {
        if (isAssistant() && getRepository().getRtcManager().getAssistantSwitches() != null && !getRepository().getRtcManager().getAssistantSwitches().docControlEnabled) {
            return LiveError.ofCode(-13);
        }
        if (getRepository().getRoomConfigInfo().enableUseHomework != 1) {
            return LiveError.ofCode(-13);
        }
        ViewUtils.disposeIfActive(pendingSubscription);
        pendingSubscription = getRepository().getStreamClient().getDocImage(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getRoomCode(), task.getMimeType())
                .subscribe(response -> addDownloadedDocument(task, response));
        return null;
    }

    /**
     * Returns the position of the item with docId id and pageIndex n, or n itself when none
     * matches. Example: items (d1,0), (d1,1), (d2,0); id d2 with n 0 gives 2, id d3 with n 5 gives
     * 5.
     */
    @Override
    public int indexOfName(String id, int n) {
        List<DocumentItem> items = new ArrayList<>(documentList.getValue());
        int i = 0;
        while (i < items.size()) {
            if (items.get(i).docId.equals(id)) {
                if (n == items.get(i).pageIndex) {
                    return i;
                }
            }
            i++;
        }
        return n;
    }

    @Override
    public List<String> getNames() {
        return speakerIds;
    }

    /**
     * Members whose layout is iOS or Android are rejected first with code -58; then non-teachers
     * get -28, and a no-op toggle gets -29. Errors go to the error listener instead of being
     * returned; on success all three lists are sent.
     */
    @Override
    public void setMember(boolean allow, Attachment member) {
        String token = member.getPath();
        if (member.getLayout() == LiveConstants.ClientPlatform.iOS || member.getLayout() == LiveConstants.ClientPlatform.Android) {
            getRepository().getErrorListener().onError(LiveError.ofMessage(-58, getRepository().getContext().getString(R.string.assist_camera_platform_error)));
            return;
        }
        if (!getRepository().isTeacherOrAssistant()) {
            getRepository().getErrorListener().onError(LiveError.ofCode(-28));
            return;
        } else if (allow && !drawerIds.contains(token)) {
            drawerIds.add(token);
        } else if (!allow && drawerIds.contains(token)) {
            drawerIds.remove(token);
        } else {
            getRepository().getErrorListener().onError(LiveError.ofCode(-29));
            return;
        }
        getRepository().getRoomServer().requestStudentAuthSwitch(true, buildMemberLists());
    }

    /**
     * Lazily creates the subject for presenterIds; values arrive only through applyMemberLists.
     */
    @Override
    public ReplaySubject<List<String>> observeNames() {
        if (presenterIdsSubject == null) {
            presenterIdsSubject = ReplaySubject.create();
        }
        return presenterIdsSubject;
    }

    @Override
    public boolean isMuted() {
        return getRepository().isTeacherOrAssistant() || presenterIds.contains(getRepository().getCurrentUser().getUserId());
    }

    /**
     * Same flow as setMember, applied to presenterIds, with code -57 for iOS or Android members.
     */
    @Override
    public void setMemberMuted(boolean allow, Attachment member) {
        String token = member.getPath();
        if (member.getLayout() == LiveConstants.ClientPlatform.iOS || member.getLayout() == LiveConstants.ClientPlatform.Android) {
            getRepository().getErrorListener().onError(LiveError.ofMessage(-57, getRepository().getContext().getString(R.string.screen_share_platform_error)));
            return;
        }
        if (!getRepository().isTeacherOrAssistant()) {
            getRepository().getErrorListener().onError(LiveError.ofCode(-28));
            return;
        } else if (allow && !presenterIds.contains(token)) {
            presenterIds.add(token);
        } else if (!allow && presenterIds.contains(token)) {
            presenterIds.remove(token);
        } else {
            getRepository().getErrorListener().onError(LiveError.ofCode(-29));
            return;
        }
        getRepository().getRoomServer().requestStudentAuthSwitch(true, buildMemberLists());
    }

    @Override
    public List<String> getTitles() {
        return drawerIds;
    }

    @Override
    public ReplaySubject<List<String>> observeTitles() {
        if (drawerIdsSubject == null) {
            drawerIdsSubject = ReplaySubject.create();
        }
        return drawerIdsSubject;
    }

    /**
     * Takes effect for document "0" only when a full document list arrives afterwards, since
     * applyPenConfig runs only in onDocumentListUpdated.
     */
    @Override
    public void setWhiteboardConfig(WhiteboardView.d_2 config) {
        whiteboardConfig = config;
    }

    @Override
    public void requestDocuments() {
        getRepository().getRoomServer().requestDocAll();
    }

    /**
     * Stops the controller's worker before disposing subscriptions, then completes the subjects so
     * subscribers receive onComplete; subjects never created are skipped.
     */
    @Override
    public void destroy() {
        super.destroy();
        pageDataManager.interruptWorker();
        ViewUtils.disposeIfActive(docAddSubscription);
        ViewUtils.disposeIfActive(docRemoveSubscription);
        ViewUtils.disposeIfActive(docListSubscription);
        ViewUtils.disposeIfActive(messageSubscription);
        ViewUtils.disposeIfActive(pageLoadSubscription);
        ViewUtils.disposeIfActive(pageUpdateSubscription);
        ViewUtils.disposeIfActive(clearSubscription);
        ViewUtils.disposeIfActive(docUpdateSubscription);
        ViewUtils.disposeIfActive(roomReadySubscriptionField);
        ViewUtils.disposeIfActive(memberListSubscription);
        ViewUtils.disposeIfActive(pageIndexSubscription);
        ViewUtils.disposeIfActive(stepSubscription);
        ViewUtils.disposeIfActive(pendingSubscription);
        ViewUtils.disposeIfActive(permissionSubscription);
        docAddSubject.onComplete();
        docRemoveSubject.onComplete();
        docListSubject.onComplete();
        docUpdateSubject.onComplete();
        roomEventSubject.onComplete();
        if (speakerIdsSubject != null) {
            speakerIdsSubject.onComplete();
        }
        if (drawerIdsSubject != null) {
            drawerIdsSubject.onComplete();
        }
        if (presenterIdsSubject != null) {
            presenterIdsSubject.onComplete();
        }
    }

    // 视频集合
    @Override
    public Observable<List<VideoMedia>> loadClassList() {
        return getRepository().getRtcManager().getObservableOfDocuments();
    }

    @Override
    public Flowable<Boolean> observeEnabled() {
        // Maps each support message to the flag stored under HomeworkInfo.HOMEWORK_TYPE.
        return getRepository().getRoomServer().getFlowableOfCheckSupport().map(DocumentPresenter::extractHomeworkFlag);
    }

    @Override
    public void sendClassEvent(String eventType, Object data, ProgressListener listener) {
        getRepository().getStreamClient().uploadDocument(getRepository().getRoomCode(), eventType, data, listener);
    }

    @Override
    public void sendAnnouncement(String eventType, boolean fastStart, Object data, ProgressListener listener) {
        getRepository().getStreamClient().uploadPpt(getRepository().getRoomCode(), eventType, fastStart, data, listener);
    }

    @Override
    public void sendLessonEvent(String eventType, PersonProfile profile, ProgressListener listener) {
        getRepository().getStreamClient().uploadHomework(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getRoomCode(), eventType, profile, listener);
    }

    @Override
    public void sendRequest(Object tCommonField, DocListCallback tCustomCallback) {
        // Adds the current room id to the caller's field and callback.
        getRepository().getStreamClient().refreshDocList(String.valueOf(getRepository().getCurrentRoom().roomId), tCommonField, tCustomCallback);
    }

    @Override
    public void applyConfig(AllowState homeworkGlobalConfig) {
        getRepository().getRtcManager().sendAllowUpload(homeworkGlobalConfig);
    }

    private static Boolean extractHomeworkFlag(HomeworkInfo jsonInfo) throws Exception {
        return jsonInfo.getSupportFlags().get(HomeworkInfo.HOMEWORK_TYPE);
    }

    // 文档状态更新
    @Override
    public Flowable<DocExtraMessage> observeRecords() {
        return docUpdateSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Observable<AllowState> loadRecords() {
        return getRepository().getRtcManager().getObservableOfAllowUpload();
    }

    /**
     * List item for one document page. Equality and hashCode combine MediaItem's with docId only,
     * so fields such as pageIndex and isActive count only as far as MediaItem.equals checks them.
     */
    public static class DocumentItem extends MediaItem implements Cloneable {
        public int pageIndex;
        /**
         * 文档id
         */
        public String docId;
        public float scaleX, scaleY;
        public int pageCount;
        public int pageHeight;
        public int rotation;
        public String thumbnailUrl;
        public String coverUrl, sourceUrl, fileHash;
        public boolean isActive;
        public String accessCode;
        public ViewState annotationStyle;
        public boolean isSelected;
        public boolean isPrivate, isHidden;

        public DocumentItem() {
            // Every item built this way reports kind DOC.
            kind = Kind.DOC;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone copies fields shallowly, so annotationStyle and the other references
            // are shared with the original.
            return super.clone();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;
            DocumentItem that = (DocumentItem) o;
            return Objects.equals(docId, that.docId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), docId);
        }
    }
}

/*
 * Turns file-panel actions into CallState tasks on two queues and sends each task with a
 * FileTaskCallback subclass chosen by its flags. Each callback polls the next task from its queue
 * once the reply is handled. A successful reply starts a two-second timer stored in requestMap,
 * which then starts a transcode-status subscription stored in subscriptionMap; both are keyed by
 * file id and are disposed when progress goes negative or reaches 100. onTaskCreated binds a
 * RoomController, resets all queues and maps, and forwards its streams to the view; onCloseAll
 * tears this down and drops host.
 */
package app.doc;

import android.text.TextUtils;

import app.annotation.MustCallSuper;
import app.annotation.NonNullParam;
import app.classroom.model.ApiResponse;
import app.classroom.model.CallState;
import app.classroom.model.DocInfo;
import app.classroom.model.Document;
import app.classroom.model.PersonProfile;
import app.classroom.model.PptTranscodeStatus;
import app.classroom.DocumentPresenter.DocumentItem;
import app.image.FileUtils;
import app.media.MediaFile;
import app.model2.AllowState;
import okhttp3.ResponseBody;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import app.netdisk.model.FileItem;
import app.annotation.NeverNull;
import app.doc.FileListeners.FileActionListener;
import app.doc.FileListeners.FileDataListener;
import app.doc.FileListeners.TransferListener;
import app.room.RoomController;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import app.rx.schedule.AppSchedulers;
import app.upload2.UploadItem;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.ViewUtils;
import com.baijiahulian.common.networkv2.HttpException;
import homework.data.HomeworkAttachment;
import homework.data.HomeworkListResponse;
import homework.data.UploadedFile;
import model2.Attachment;
import net.garrobex.ProgressListener;
import net.garrobex.ResponseWrapper;
import net.garrobex.UploadCallback;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

// 处理文件任务队列、转码进度轮询及下载缓存
public abstract class FileManagerPresenter implements FileActionListener {
    final String TAG = FileManagerPresenter.class.getSimpleName();
    FileDataListener view;
    /**
     * Holds the one document-metadata load in flight. onRequest disposes it before starting
     * another, and saveCloudFile disposes it after the first result.
     */
    private Disposable listSubscription;
    /**
     * Holds the stream subscriptions made in onTaskCreated. It is cleared there and in onCloseAll,
     * so a previous host stops feeding the view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    RoomController host;
    /**
     * Tasks sent through startNextUpload: share, video and speaker requests.
     */
    private LinkedBlockingQueue<CallState> pendingTasks;
    /**
     * Tasks sent through startNextDownload, fed by onDelete and onSelect.
     */
    private LinkedBlockingQueue<CallState> pendingDownloads;
    private FileCache cache;
    Map<String, Disposable> requestMap;        // 延时启动的轮询任务，按文件 id 索引
    Map<String, Disposable> subscriptionMap;   // 转码进度订阅，按文件 id 索引

    /**
     * Base callback for one queued request. Subclasses must call super.onSuccess and then stop
     * when response is null, because the failure paths here have already started the next task
     * through postProcess.
     */
    public abstract class FileTaskCallback extends ProgressListener {
        /**
         * Non-null after super.onSuccess when parsing gave code 0 with data. The error paths for a
         * bad code or missing data reset it to null.
         */
        public ApiResponse<?> response = null;
        public CallState task;

        public FileTaskCallback(CallState task) {
            this.task = task;
        }

        /**
         * Chooses the queue to advance by the recording flag alone: recording tasks poll
         * pendingDownloads, and all others poll pendingTasks.
         */
        private void postProcess() {
            if (task.isRecording()) startNextDownload();
            else startNextUpload();
        }

        @Override
        public void onFailure(HttpException e) {
            // A failure marks the task with level 1 but does not start the next task; only the
            // onSuccess paths do that. Errors with code -4 are not shown to the view.
            task.setLevel(1);
            if (view == null) return;
            if (e.getCode() != -4) view.onRenamed(task, "未知错误：" + e.getMessage());
        }

        @MustCallSuper
        @Override
        public void onSuccess(ResponseWrapper k) {
            // Without a view or host, the reply is dropped and the queue still advances.
            if (view == null || host == null) {
                postProcess();
                return;
            }
            try {
                ResponseBody value = k.getResponse().body();
                if (value == null) {
                    postProcess();
                    return;
                }
                // The data is kept as a raw JsonObject, and each subclass converts it to its own
                // model type.
                response = GsonUtils.fromJsonType(value.string(), new TypeToken<ApiResponse<JsonObject>>() { }.getType());
                if (response.code != 0 || response.data == null) {
                    task.setLevel(1);
                    view.onRenamed(task, response.message);
                    response = null;
                    postProcess();
                }
            } catch (Exception e) {
                task.setLevel(1);
                view.onRenamed(task, "未知错误：" + e.getMessage());
                e.printStackTrace();
                postProcess();
            }
        }

        @Override
        public void onProgress(long current, long total) {
            if (view == null) return;
            // The percent is current over total in double math, truncated by the int cast, so 512
            // of 2048 gives 25. A zero total yields NaN or infinity, which the cast turns into 0
            // or Integer.MAX_VALUE.
            view.onProgressInt(task.getToken(), (int) ((double) current /  total * 100));
        }

    }

    /**
     * Only the view is set here; host stays null until onTaskCreated.
     */
    public FileManagerPresenter(FileDataListener view) {
        this.view = view;
        cache = new FileCache();
        pendingTasks = new LinkedBlockingQueue<>();
        pendingDownloads = new LinkedBlockingQueue<>();
        // Concurrent maps, because entries are added from callback and timer threads and removed
        // from status streams on the io scheduler.
        requestMap = new ConcurrentHashMap<>();
        subscriptionMap = new ConcurrentHashMap<>();
    }

    //////////////////////// requests ////////////////////////

    void handleFileResult(@NeverNull FileItem item, CallState task) {
        // A missing entry means the timer was cancelled or cleared during the two-second delay, so
        // nothing starts.
        if (!requestMap.containsKey(item.getFileId())) return;
        // Recording tasks skip polling: the page is removed and the timer entry is dropped at
        // once. Otherwise the timer entry stays in requestMap until onFileTaskResult sees a final
        // status.
        if (task.isRecording()) {
            view.onRemoved(task.getToken());
            host.getPPTVM().removePage(item);
            ViewUtils.disposeIfActive(requestMap.remove(item.getFileId()));
            return;
        }
        Disposable subscriber = host.getDocListVM().loadTranscodeStatus(item.getFileId())
                .subscribeOn(AppSchedulers.io())
                .subscribe(value -> onFileTaskResult(task, item, value));
        subscriptionMap.put(item.getFileId(), subscriber);
    }

    void handleFolderResult(@NeverNull UploadedFile file, CallState task) {
        // Same guard as handleFileResult, but folder results always poll, with no recording
        // branch.
        if (!requestMap.containsKey(file.getFileId())) return;
        Disposable subscriber = host.getDocListVM().loadTranscodeStatus(file.getFileId())
                .subscribeOn(AppSchedulers.io())
                .subscribe(value -> onFolderTaskResult(task, file, value));
        subscriptionMap.put(file.getFileId(), subscriber);
    }

    void startNextDownload() {
        // Takes at most one task per call, and the callbacks call this again when their request
        // finishes. A task the view refuses in canOpen is dropped without starting the next one.
        CallState request = pendingDownloads.poll();
        if (request == null) return;
        if (view != null && view.canOpen(request)) {
            host.getDocListVM().sendClassEvent(request.getToken(), this, new SaveCallback(this, request));
        }
    }

    void startNextUpload() {
        CallState request = pendingTasks.poll();
        if (request == null) return;
        if (view.canOpen(request)) {
            // Flag order decides the callback: video goes to DeleteCallback via startNewFile,
            // speaker goes to OpenCallback via startUpload, and anything else goes to
            // CreateCallback via startDownload.
            if(request.isVideo()) startNewFile(request);
            else if(request.isSpeaker()) startUpload(request);
            else startDownload(request);
        }
    }

    private void onFolderTaskResult(CallState task, @NeverNull UploadedFile file, PptTranscodeStatus value) throws Exception {
        // Only the end states act here. Negative progress reports failure, and 100 or more removes
        // the task and opens the attachment dialog; values from 0 to 99 leave both map entries in
        // place.
        if (value.progress < 0) {
            view.onFailed(task, value);
            ViewUtils.disposeIfActive(requestMap.remove(file.getFileId()));
            ViewUtils.disposeIfActive(subscriptionMap.remove(file.getFileId()));
            return;
        }
        if (value.progress >= 100) {
            view.onRemoved(task.getToken());
            ViewUtils.disposeIfActive(requestMap.remove(file.getFileId()));
            ViewUtils.disposeIfActive(subscriptionMap.remove(file.getFileId()));
            host.getDocListVM().createDialog(HomeworkAttachment.fromFile(file));
        }
    }

    private void onFileTaskResult(CallState task, @NeverNull FileItem item, PptTranscodeStatus value) throws Exception {
        // Same end-state rules as onFolderTaskResult, but completion removes the item's page
        // through the PPT view model instead of opening a dialog.
        if (value.progress < 0) {
            view.onFailed(task, value);
            ViewUtils.disposeIfActive(requestMap.remove(item.getFileId()));
            ViewUtils.disposeIfActive(subscriptionMap.remove(item.getFileId()));
            return;
        }
        if (value.progress >= 100) {
            view.onRemoved(task.getToken());
            ViewUtils.disposeIfActive(requestMap.remove(item.getFileId()));
            ViewUtils.disposeIfActive(subscriptionMap.remove(item.getFileId()));
            host.getPPTVM().removePage(item);
        }
    }

    private void saveCloudFile(MediaFile mediaFile, String docId, String docName, String docSpace, 
                              long size, DocInfo session) throws Exception {
        Document document;
        // Only FileItem and UploadedFile produce a document: the first is flagged as cloud, and
        // the second as homework with its homework id. Any other type returns without creating a
        // view or disposing listSubscription.
        if (mediaFile instanceof FileItem) {
            document = Document.createDocumentWithUser(docId, docName, session.fileName, session.width, session.height, session.url, docSpace, null, null).setCloud(true);
        } else if (mediaFile instanceof UploadedFile) {
            UploadedFile file = (UploadedFile) mediaFile;
            document = Document.createDocumentWithUser(docId, docName, session.fileName, session.width, session.height, session.url, docSpace, null, null).setHomework(true, file.getHomeworkId());
        } else return;
        document.size = size;
        document.bindSource = 0;
        host.getDocListVM().createTaskView(document);
        // Disposing here ends the metadata load after its first result.
        ViewUtils.disposeIfActive(listSubscription);
    }


    //////////////////////// load or restore ////////////////////////

    private void onLoadingChanged(Boolean allow) throws Exception {
        // These forwarders run on the io scheduler from the streams set up in onTaskCreated. They
        // drop values while view is null, for example after onRefresh.
        if (view != null) view.onLoading(allow);
    }

    private void onDocListChanged(List documents) throws Exception {
        if (view != null) view.onHomework(documents);
    }

    private void onGroupsChanged(RoomController repository, List disks) throws Exception {
        if (view != null) view.onUploads(repository.getDocListVM().getGroups());
    }

    private void onFileChanged(HomeworkListResponse value) throws Exception {
        if (view != null) view.onSearch(value);
    }

    private void onFileDeleted(HomeworkListResponse value) throws Exception {
        if (view != null) view.onResult(value);
    }

    private void onTasksLoaded(List list) throws Exception {
        if (view != null) view.onLocalList(list);
    }

    private void onRecentLoaded(List list) throws Exception {
        if (view != null) view.onCloudList(list);
    }

    private void onRecordChanged(Boolean state) throws Exception {
        // A null state is ignored as well.
        if (state != null && view != null) view.onSyncing(state);
    }

    //////////////////////// api ////////////////////////

    private void startUpload(CallState request) {
        host.getPPTVM().sendPageEvent(request, new OpenCallback(this, request));
    }

    private void startDownload(CallState request) {
        host.getDocListVM().sendAnnouncement(request.getToken(), request.isMuted(), this, new CreateCallback(this, request));
    }

    private void startNewFile(CallState request) {
        // Builds the sender profile from the current user's path, name and type.
        Attachment user = host.getCurrentUser();
        PersonProfile member = new PersonProfile(user.getPath(), user.getName(), user.getType());
        host.getDocListVM().sendLessonEvent(request.getToken(), member,  new DeleteCallback(this, request));
    }


    //////////////////////// listener ////////////////////////

    @Override
    public void onPreview(FileItem dir) {
        if (dir != null && dir.isDirectory()) {
            host.getPPTVM().addPage(dir);
        } else LivePlayerLog.logMessageWithTag(TAG, "requestCloudFileInDir, dir is null or is not directory");
    }

    @Override
    public void onRefresh() {
        // Clearing view first means the loop in onCloseAll skips its onRemoved calls, and later
        // callbacks stop reaching the old view.
        view = null;
        onCloseAll();
    }

    @Override
    public void onTaskCreated(RoomController roomController) {
        host = roomController;
        // Everything from a previous host is cancelled before binding, so a late timer or status
        // emission cannot act after the switch.
        pendingTasks.clear();
        pendingDownloads.clear();
        for (Disposable d : requestMap.values()) ViewUtils.disposeIfActive(d);
        requestMap.clear();
        for (Disposable d : subscriptionMap.values()) ViewUtils.disposeIfActive(d);
        subscriptionMap.clear();
        disposables.clear();
        // A null controller just leaves the presenter reset.
        if (host == null) return;
        disposables.add(host.getDocListVM().observeEvents()
                .observeOn(AppSchedulers.io()).subscribe(disks -> onDocListChanged(disks)));
        if (view != null) view.onUploads(roomController.getDocListVM().getGroups());
        disposables.add(host.getDocListVM().loadClassList()
                .subscribeOn(AppSchedulers.io())
                .subscribe(value -> onGroupsChanged(roomController, value)));
        disposables.add(host.getDocListVM().observeGroups().observeOn(AppSchedulers.io()).subscribe(value -> onFileChanged(value)));
        disposables.add(host.getDocListVM().observeMembers().observeOn(AppSchedulers.io()).subscribe(value -> onFileDeleted(value)));
        disposables.add(host.getPPTVM().observePages().observeOn(AppSchedulers.io()).subscribe(list -> onTasksLoaded(list)));
        disposables.add(host.getPPTVM().observePageList().observeOn(AppSchedulers.io()).subscribe(list -> onRecentLoaded(list)));
        disposables.add(host.getDocListVM().observeEnabled().observeOn(AppSchedulers.io()).subscribe(state -> onRecordChanged(state)));
        // After resetting the title and pages and refreshing, the current values are pushed to the
        // view directly rather than waiting for the streams.
        roomController.getDocListVM().setClassTitle("");
        roomController.getPPTVM().clearPages();
        roomController.getDocListVM().refresh();
        if (view != null) {
            view.onHomework(roomController.getDocListVM().getEvents());
            view.onSearch(roomController.getDocListVM().getMainPageResult());
            view.onLocalList(roomController.getPPTVM().getPages());
            view.onLoading(roomController.getDocListVM().getRoomConfig().getAllow());
        }
        // The allow flag is mapped out of the loaded records and sent to onLoadingChanged.
        disposables.add(host.getDocListVM().loadRecords()
                .subscribeOn(AppSchedulers.io())
                .map(AllowState::getAllow)
                .subscribe(allow -> onLoadingChanged(allow)));
    }

    @Override
    public void onDelete(String taskId) {
        CallState request = new CallState(taskId);
        // onDelete and onSelect both use the download queue. The paused flag makes SaveCallback
        // delete the file named by the task id when the request fails or creates no task view.
        request.setPaused(true);
        pendingDownloads.offer(request);
        startNextDownload();
    }

    @Override
    public void onShare(@NonNullParam String taskId, boolean muted) {
        CallState request = new CallState(taskId);
        request.setMuted(muted);
        pendingTasks.offer(request);
        startNextUpload();
    }

    @Override
    public void onStateChanged(String taskId, boolean isRecording) {
        CallState request = new CallState(taskId);
        // The video flag routes this task to startNewFile and DeleteCallback.
        request.setRecording(isRecording);
        request.setVideo(true);
        pendingTasks.offer(request);
        startNextUpload();
    }

    @Override
    public void onDownloadChanged(String taskId, boolean muted, boolean recorded) {
        // Uses host without a check, so a controller must be bound. The speaker flag routes the
        // task to startUpload and OpenCallback.
        CallState request = new CallState(taskId, host.getCurrentUser());
        request.setSpeaker(true);
        request.setMuted(muted);
        request.setRecording(recorded);
        pendingTasks.offer(request);
        startNextUpload();
    }

    @Override
    public void onError(String mediaUrl, PersonProfile member) {
        host.getDocListVM().sendNotice(mediaUrl, member, this);
    }

    @Override
    public void onCancelTask(String taskId) {
        // Passes the task id as a file path to uploadFile and removes the row without waiting for
        // a result.
        host.getDocListVM().uploadFile(new File(taskId));
        view.onRemoved(taskId);
    }

    @Override
    public boolean isBusy() {
        // Busy only while a host is bound and reports the document as not editable.
        return host != null && !host.isDocEditable();
    }

    @Override
    public void onCancelById(String taskId) {
        host.getDocListVM().setClassTitle(taskId);
    }

    @Override
    public void onClear() {
        host.getDocListVM().refresh();
    }

    @Override
    public void onCloseAll() {
        // Only keys with a live status subscription are reported as removed; timer-only entries
        // are disposed silently.
        for (Map.Entry<String, Disposable> entry : this.subscriptionMap.entrySet()) {
            ViewUtils.disposeIfActive(entry.getValue());
            if (view != null) view.onRemoved(entry.getKey());
        }
        this.subscriptionMap.clear();
        for (Disposable task : this.requestMap.values()) 
            ViewUtils.disposeIfActive(task);
        this.requestMap.clear();
        this.disposables.clear();
        ViewUtils.disposeIfActive(listSubscription);
        // After this, host is null until onTaskCreated, so methods that use host unchecked need
        // that call first.
        host = null;
    }

    @Override
    public void onSelect(String taskId, boolean speaker) {
        CallState request = new CallState(taskId);
        request.setSpeaker(speaker);
        pendingDownloads.offer(request);
        startNextDownload();
    }

    @Override
    public void onUpload(UploadItem item) {
        // An empty name only removes the empty-named row. Otherwise, work keyed by the name is
        // cancelled, one action is chosen by the public and temporary flags, and the row keyed by
        // the file path is removed.
        if (TextUtils.isEmpty(item.getName())) view.onRemoved(item.getName());
        else {
            ViewUtils.disposeIfActive(requestMap.remove(item.getName()));
            ViewUtils.disposeIfActive(subscriptionMap.remove(item.getName()));
            if (item.isPublic()) {
                host.getPPTVM().selectPage(item.getName());
            } else if (item.isTemporary()) {
                host.getDocListVM().sendNotice(item.getUrl(), PersonProfile.fromMember(host.getCurrentUser()), this);
            } else {
                host.getDocListVM().createNote(item.getName());
            }
            view.onRemoved(item.getFilePath());
        }
    }

    @Override
    public void onSave(HomeworkAttachment file, File dir) {
        // The progress callback reports a fraction, so 512 of 2048 gives 0.25, unlike the whole
        // percent in FileTaskCallback.
        host.getDocListVM().uploadWithCallback(file.getHomeworkId(), dir, new UploadCallback() {
            @Override
            public void onFailure(HttpException e) {
                if (view == null) return;
                view.onMoved(file.getHomeworkId(), e.getMessage());
            }

            @Override
            public void onProgress(long current, long total) {
                if (view == null) return;
                view.onProgress(file.getHomeworkId(), (float) current / total);
            }

            @Override
            public void onSuccess(ResponseWrapper k, File fileName) {
                if (view == null) return;
                // The downloaded file gets the attachment's extension appended. Only a successful
                // rename records it in the cache, with the current user's number and the
                // attachment's size.
                if (fileName.renameTo(new File(fileName.getPath() + file.getExt()))) {
                    view.onDeleted(file.getHomeworkId());
                    cache.saveEntry(new FileCache.CacheEntry(host.getCurrentUser().getNumber(), file.getSize(), file));
                } else {
                    view.onMoved(file.getHomeworkId(), "文件异常，下载失败");
                }
            }
        });
    }

    @Override
    public void onRequest(MediaFile file, TransferListener listener) {
        // Returns silently when there is no listener, no host or an empty file id.
        if (listener == null) return;
        if(host == null) return;
        String docId = file.getFileId();
        String docName = file.getFileName();
        long docSize = file.getSize();
        String docSpace = file.getFilePath();
        if (TextUtils.isEmpty(docId)) return;
        // A document already in the event list is handed back at once, and nothing is loaded.
        for (DocumentItem documentItem : host.getDocListVM().getEvents()) {
            if (documentItem.docId.equals(file.getFileId())) {
                listener.onReady(documentItem);
                return;
            }
        }
        // onCancel is signalled before any load starts, for documents and other files alike.
        listener.onCancel();
        if (FileUtils.isDocumentFile(docName)) {
            // 文档文件处理
            ViewUtils.disposeIfActive(listSubscription);
            listSubscription = host.getDocListVM().loadDocumentMeta(docId)
                    .subscribeOn(AppSchedulers.io())
                    .subscribe(value -> saveCloudFile(file, docId, docName, docSpace, docSize, value));
        } else {
            // Non-document files skip metadata: cloud items and uploaded files each go to their
            // own view-model call, and other types do nothing.
            if (file instanceof FileItem) {
                host.getDocListVM().createPageItem((FileItem) file);
            } else if (file instanceof UploadedFile) {
                host.getDocListVM().createPresenter((UploadedFile) file);
            }
        }
    }

    @Override
    public void onOpenFile(File dir) {
        host.getDocListVM().resetFile(dir);
    }

}

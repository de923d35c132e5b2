/*
 * Drives a RecyclerView that shows one of three lists, chosen by mode: the merged document list,
 * the homework attachments (or their search results), or the cloud file items. After those rows
 * come the pending transfers whose flags match the same mode. Setters replace the backing lists
 * and call refreshIf, which redraws only when the changed list belongs to the current mode or when
 * given null. Both item count and binding recompute the visible rows on each call. Per-row handler
 * objects send taps back to the host view and the action listener, while transferStates keeps
 * download progress per homework id across rebinds.
 */
package app.doc;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.classroom.DocumentPresenter;
import app.classroom.model.CallState;
import app.classroom.model.FileInfo;
import app.classroom.model.PptTranscodeStatus;
import app.image.FileCheck;
import app.image.ScreenUtils;
import app.mvp.Constants;
import app.netdisk.model.FileItem;
import app.res2.AppResources;
import app.upload.MediaItem;
import app.upload.VideoMedia;
import app.upload2.FileType;
import app.upload2.TransferTask;
import app.upload2.UploadItem;
import app.util.LivePlayerLog;

import androidx.annotation.NonNull;

import homework.data.HomeworkAttachment;
import homework.data.HomeworkListResponse;
import homework.data.UploadedFile;

import model.result.ResultCodeMapper;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现转码文件列表，和远程文件列表功能
 */
public class FileListAdapter extends RecyclerView.Adapter<FileItemViewHolder> {
    private Context context;
    /**
     * Receives open, select, rename, task and message requests from the row handlers.
     */
    private FileManagerView host;
    /**
     * Only handed on to each created FileItemViewHolder; the adapter does not read it otherwise.
     */
    private boolean withHeader;
    /**
     * Set from outside and cleared by release().
     */
    private FileListeners.FileActionListener actionListener;

    /**
     * Decides which list visibleItems returns and which transfers visibleTransfers keeps; starts
     * on documents.
     */
    private FileType mode = FileType.DocFile;
    /**
     * Rebuilt by sortItems from cloudDocs and remoteDocs, and never filled directly.
     */
    private List<MediaItem> docFiles = new ArrayList<>();
    /**
     * Filled by setRemoteItems; cloudDocs below is filled by setExtraItems.
     */
    private List<MediaItem> remoteDocs = new ArrayList<>();
    private List<MediaItem> cloudDocs = new ArrayList<>();
    /**
     * Shown in HomeworkFile mode; homeworkResults replaces it while searching.
     */
    private List<HomeworkAttachment> homeworkFiles = new ArrayList<>();
    private List<HomeworkAttachment> homeworkResults = new ArrayList<>();
    private List<FileItem> cloudFiles = new ArrayList<>();
    /**
     * Keys whose transfer request was cancelled. Homework and cloud handlers skip requests whose
     * key is listed here. reopenIfHidden opens a remote document whose docId is listed and then
     * drops that id.
     */
    private List<String> hiddenIds = new ArrayList<>();
    /**
     * Pending uploads keyed by token. Insertion order is kept, and that order fixes the order of
     * the transfer rows shown after the files.
     */
    private LinkedHashMap<String, UploadItem> transfers = new LinkedHashMap<>();
    /**
     * Download tasks keyed by homework id. They outlive individual view holders, so progress
     * survives view recycling.
     */
    private Map<String, TransferTask> transferStates = new HashMap<>();
    /**
     * searching only affects the document and homework lists; query only filters documents.
     */
    private boolean searching = false;
    private String query = "";

    public FileListAdapter(FileManagerView fileManagerView, boolean withHeader, Context context) {
        super();
        this.host = fileManagerView;
        this.withHeader = withHeader;
        this.context = context;
    }

    /**
     * 文件转码中，有新文件加入
     *
     * @param call 转码文件
     */
    public void onFileAdded(CallState call) {
        // Each branch stores an UploadItem under the call token, replacing any earlier entry for
        // that token. It then redraws only if the matching tab is showing: video goes to
        // HomeworkFile, speaker to CloudFile, everything else to DocFile.
        if (call.isVideo()) {
            transfers.put(call.getToken(), new UploadItem(call.getToken(), true, false));
            refreshIf(FileType.HomeworkFile);
        } else if (call.isSpeaker()) {
            transfers.put(call.getToken(), new UploadItem(call.getToken(), false, call.isMuted(), true));
            refreshIf(FileType.CloudFile);
        } else {
            transfers.put(call.getToken(), new UploadItem(call.getToken(), call.isMuted()));
            refreshIf(FileType.DocFile);
        }
    }

    /**
     * 重置下载任务进度
     *
     * @param itemId 文件id
     */
    public void onTransferReset(String itemId) {
        // Only tasks already created by bindTransfer are reset; unknown ids are ignored. A bound
        // row is also set back to zero so the view matches the task.
        TransferTask task = transferStates.get(itemId);
        if (task != null) {
            task.setProgress(0);
            task.setState(Constants.DownloadState.NotExit);
            if (task.getCallback() != null) {
                task.getCallback().setProgress(0);
            }
        }
    }

    /**
     * Links a homework row to its download task. The first bind creates the task from the holder's
     * current download status. Later binds restore the stored progress on the new holder and make
     * it the task's callback. The task is then installed as the holder's upload listener in both
     * cases.
     */
    private void bindTransfer(HomeworkAttachment item, FileItemViewHolder holder) {
        TransferTask task = transferStates.get(item.getHomeworkId());
        File file = holder.getLocalFile(item);
        Constants.DownloadState state = holder.getDownloadStatus();
        if (task == null) {
            TransferTask transferTask = new TransferTask(item, holder);
            transferTask.setState(state);
            // 检查转存列表，处理之前没有下载成功的一些残留文件
            if (state == Constants.DownloadState.Downloading && file != null) {
                if (file.delete()) {
                    LivePlayerLog.logMessageWithTag("fileTest", "删除了遗留的下载任务文件");
                    holder.getLocalFile(item);
                }
                transferTask.setState(Constants.DownloadState.DownloadFailed);
            }
            transferStates.put(item.getHomeworkId(), transferTask);
            task = transferTask;
        } else {
            // The holder may be a recycled view, so restoring the stored progress, or cancelling
            // on failure, keeps the row in step with the task.
            if (state == Constants.DownloadState.Downloading) {
                holder.setProgress(task.getProgress());
            } else if (state == Constants.DownloadState.DownloadFailed) {
                holder.cancelDownload();
            }
            // Moving the callback to the current holder lets updateProgress drive the row that is
            // actually visible.
            task.setCallback(holder);
        }
        holder.setUploadListener(task);
    }

    private void reopenIfHidden(DocumentPresenter.DocumentItem item) {
        // Called for each remote document as it is added. It opens the document only if an earlier
        // transfer for its docId was cancelled, then removes that id. The loop breaks right after
        // the removal so it does not continue over the changed list.
        if (hiddenIds.size() == 0) {
            return;
        }
        for (String id : hiddenIds) {
            if (id.equals(item.docId)) {
                openItem(item);
                hiddenIds.remove(id);
                break;
            }
        }
    }

    @NotNull
    private List<Object> visibleItems() {
        // Built fresh on every call. Example: while searching with query "ab", a document with
        // mediaId "xaby" is kept and one with "ba" is dropped. Homework search swaps in the
        // separate result list instead of filtering, and CloudFile ignores searching.
        List<Object> items = new ArrayList<>();
        switch (mode) {
            case DocFile: {
                if (searching) {
                    for (MediaItem file : docFiles) {
                        if (file.mediaId.contains(query)) {
                            items.add(file);
                        }
                    }
                } else {
                    items.addAll(docFiles);
                }
            }
            break;
            case HomeworkFile: {
                if (searching) {
                    items.addAll(homeworkResults);
                } else {
                    items.addAll(homeworkFiles);
                }
            }
            break;
            case CloudFile: {
                items.addAll(cloudFiles);
            }
            break;
            default:
                break;
        }
        return items;
    }

    private LinkedHashMap<String, UploadItem> visibleTransfers() {
        // Keeps transfers whose flags match the mode: temporary ones on HomeworkFile, public ones
        // on CloudFile, and items with neither flag on DocFile. An item that is both temporary and
        // public appears on both of those tabs. Every entry left out has its callback cleared so
        // it stops updating a detached row.
        LinkedHashMap<String, UploadItem> items = new LinkedHashMap<>();
        for (Map.Entry<String, UploadItem> item : transfers.entrySet()) {
            boolean isPublic = mode == FileType.HomeworkFile && item.getValue().isTemporary();
            boolean isRemote = mode == FileType.CloudFile && item.getValue().isPublic();
            boolean isPrivate = mode == FileType.DocFile && !item.getValue().isTemporary() && !item.getValue().isPublic();
            if (isPublic || isPrivate || isRemote) {
                items.put(item.getKey(), item.getValue());
            } else {
                item.getValue().setCallback(null);
            }
        }
        return items;
    }

    private void openItem(MediaItem file) {
        // A .bds file goes to onDownload when a listener is set; with no listener it falls through
        // to the type checks below.
        if (file.mediaUrl != null && file.mediaUrl.endsWith(".bds")) {
            if (actionListener != null) {
                actionListener.onDownload((DocumentPresenter.DocumentItem) file);
                return;
            }
        }
        // 校验文件类型
        if (file.kind == MediaItem.Kind.DOC) {
            DocumentPresenter.DocumentItem item = (DocumentPresenter.DocumentItem) file;
            // An image opened while the listener is not busy is passed to the host as a FileInfo.
            // A non-zero scaleX supplies the size as truncated ints; otherwise a 100dp square is
            // used. Example: scaleX 640.7 and scaleY 480.2 give 640 by 480.
            if (FileCheck.isImage(item.mediaUrl) && !actionListener.isBusy()) {
                FileInfo fileInfo = new FileInfo();
                if (item.scaleX != 0) {
                    fileInfo.width = (int) item.scaleX;
                    fileInfo.height = (int) item.scaleY;
                } else {
                    fileInfo.width = fileInfo.height = ScreenUtils.dpToPx(context, 100f);
                }
                fileInfo.url = item.thumbnailUrl;
                // A non-numeric docId falls back to file id 0 instead of aborting the open.
                try {
                    fileInfo.fileId = Long.parseLong(item.docId);
                } catch (NumberFormatException ex) {
                    fileInfo.fileId = 0L;
                    ex.printStackTrace();
                }
                if (host != null) {
                    host.onFileCreated(fileInfo);
                }
            } else {
                // Non-images, and images while the listener is busy, continue only if canDownload
                // allows; otherwise nothing is shown.
                if (actionListener == null || !actionListener.canDownload(item)) {
                    return;
                }
            }
            if (host != null) {
                host.showMessage(context.getString(AppResources.StringIds.opening_file));
            }
        } else {
            // Every non-DOC item is cast to VideoMedia and handed to onVideo.
            actionListener.onVideo((VideoMedia) file);
        }
    }

    private void sortItems() {
        // Sorts cloudDocs and remoteDocs in place by ascending lastModified, then rebuilds
        // docFiles in four passes. Items with bindSource 1 come first, then bindSource 0, and
        // within each group cloud items come before remote ones. Items with any other bindSource
        // are left out. Example: cloud A(1), remote B(1), cloud C(0) gives A, B, C.
        docFiles.clear();
        Collections.sort(cloudDocs, (lhs, rhs) -> lhs.lastModified - rhs.lastModified);
        Collections.sort(remoteDocs, (lhs, rhs) -> lhs.lastModified - rhs.lastModified);
        for (MediaItem doc : cloudDocs) {
            if (doc.bindSource == 1) {
                docFiles.add(doc);
            }
        }
        for (MediaItem doc : remoteDocs) {
            if (doc.bindSource == 1) {
                docFiles.add(doc);
            }
        }
        for (MediaItem doc : cloudDocs) {
            if (doc.bindSource == 0) {
                docFiles.add(doc);
            }
        }
        for (MediaItem doc : remoteDocs) {
            if (doc.bindSource == 0) {
                docFiles.add(doc);
            }
        }
    }

    /**
     * 清空所有列表和状态
     */
    public void release() {
        // Keeps cloudDocs, remoteDocs, cloudFiles and the mode, and does not notify the view.
        docFiles.clear();
        homeworkFiles.clear();
        homeworkResults.clear();
        transfers.clear();
        transferStates.clear();
        searching = false;
        query = "";
        hiddenIds.clear();
        actionListener = null;
    }

    public void refreshIf(FileType type) {
        // null means the change touches every mode. Any other type redraws only when it is the
        // current mode; setMode redraws everything when the tab changes.
        if (type == mode || type == null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FileItemViewHolder holder, int position) {
        // Files take the first positions and transfers follow them. Example: 3 visible files and 2
        // visible transfers give positions 0 to 2 for files, while positions 3 and 4 map to
        // transfer indices 0 and 1.
        List<Object> items = visibleItems();
        // Clears state left by a recycled row before the new item is bound.
        holder.reset();
        if (position < items.size()) {
            // 显示文件或网盘文件列表
            Object itemObj = items.get(position);
            if (itemObj instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) itemObj;
                holder.bindDocument(mediaItem);
                holder.setActionListener(new DocFileHandler(mediaItem));
            } else if (itemObj instanceof HomeworkAttachment) {
                HomeworkAttachment attachment = (HomeworkAttachment) itemObj;
                holder.bindCourseFile(attachment);
                holder.setActionListener(new DownloadItemHandler(attachment));
                // Runs after the handler is set so the download task attaches to this holder.
                bindTransfer(attachment, holder);
            } else if (itemObj instanceof FileItem) {
                FileItem fileRemote = (FileItem) itemObj;
                holder.bindUpload(fileRemote);
                holder.setActionListener(new CloudFileHandler(fileRemote));
            }
        } else {
            // 显示文件转码列表
            LinkedHashMap<String, UploadItem> uploads = visibleTransfers();
            // Map values are copied into an array so they can be indexed by position; their order
            // follows insertion into transfers.
            UploadItem[] array = new UploadItem[uploads.size()];
            uploads.values().toArray(array);
            UploadItem item = array[position - items.size()];
            holder.bindUploadTask(item);
            holder.setActionListener(new PendingFileHandler(item));
        }
    }

    @NonNull
    @Override
    public FileItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FileItemViewHolder(inflater.inflate(AppResources.LayoutIds.item_file_list, parent, false), withHeader);
    }

    @Override
    public int getItemCount() {
        // While searching, transfers are not counted, so onBindViewHolder never reaches its
        // transfer branch.
        if (searching) {
            return visibleItems().size();
        }
        // 合并文件列表和转码列表
        return visibleItems().size() + visibleTransfers().size();
    }

    public void markUploadsFailed() {
        // Only Uploading items change; each becomes UploadFailed with a status of -1 and the
        // upload-failed text. No redraw is requested here.
        for (UploadItem transfer : transfers.values()) {
            if (transfer.getState() == Constants.TranslateState.Uploading) {
                transfer.setState(Constants.TranslateState.UploadFailed);
                transfer.setResult(new PptTranscodeStatus(-1, context.getString(AppResources.StringIds.upload_failed)));
            }
        }
    }

    /**
     * 文件转码失败或取消
     * @param itemId 文件token
     */
    public void removeTransfer(String itemId) {
        // Unknown tokens are ignored. Otherwise the removed item's flags choose which tab to
        // redraw, checking temporary first and then public.
        UploadItem item = transfers.remove(itemId);
        if (null == item) {
            return;
        }
        if (item.isTemporary()) {
            refreshIf(FileType.HomeworkFile);
        } else if (item.isPublic()) {
            refreshIf(FileType.CloudFile);
        } else {
            refreshIf(FileType.DocFile);
        }
    }

    public void setSearching(boolean searching) {
        // Redraws only on an actual change, and then for every mode.
        if (this.searching != searching) {
            this.searching = searching;
            refreshIf(null);
        }
    }

    public void setActionListener(FileListeners.FileActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 云文件列表刷新更新
     * @param items 网盘文件列表
     */
    public void setCloudItems(List<FileItem> items) {
        // Keeps its own list instance rather than the caller's.
        cloudFiles = new ArrayList<>(items);
        refreshIf(FileType.CloudFile);
    }

    /**
     * 处理远程文件列表
     * @param response 远程文件数组
     */
    public void setRemoteItems(List<DocumentPresenter.DocumentItem> response) {
        // Skips docId "0" and items already present according to contains, which relies on the
        // item's equals, then rebuilds docFiles. Each kept document may reopen a cancelled
        // transfer through reopenIfHidden.
        List<DocumentPresenter.DocumentItem> docItems = new ArrayList<>(response);
        remoteDocs.clear();
        for (DocumentPresenter.DocumentItem doc : docItems) {
            if ("0".equals(doc.docId)) {
                continue;
            }
            if (remoteDocs.contains(doc)) {
                continue;
            }
            remoteDocs.add(doc);
            reopenIfHidden(doc);
        }
        sortItems();
        refreshIf(null);
    }

    /**
     * 配置作业文件列表
     * @param response 作业文件列表
     */
    public void setHomework(HomeworkListResponse response) {
        // Keeps only the first attachment for each homework id; later ones with the same id are
        // dropped.
        List<String> homeworkIds = new ArrayList<>();
        homeworkFiles.clear();
        for (HomeworkAttachment file : response.getHomeworkList()) {
            if (homeworkIds.contains(file.getHomeworkId())) {
                continue;
            }
            homeworkIds.add(file.getHomeworkId());
            homeworkFiles.add(file);
        }
        refreshIf(FileType.HomeworkFile);
    }

    /**
     * 配置筛选关键字
     * @param query 搜索字符串
     */
    public void setQuery(String query) {
        // Redraws even when not searching, although the query only affects the document list while
        // searching.
        this.query = query;
        refreshIf(null);
    }

    public void updateProgress(String id, Constants.DownloadState state, float progress) {
        // Ignores ids that have no task from bindTransfer. On HasDownload the bound holder looks
        // up the task's local file; on DownloadFailed it cancels its download view.
        TransferTask task = transferStates.get(id);
        if (task != null) {
            task.setProgress(progress);
            task.setState(state);
            if (task.getCallback() != null) {
                task.getCallback().setProgress(progress);
                if (state == Constants.DownloadState.HasDownload) {
                    task.getCallback().getLocalFile(task.getFile());
                } else if (state == Constants.DownloadState.DownloadFailed) {
                    task.getCallback().cancelDownload();
                }
            }
        }
    }

    /**
     * 配置搜索文件列表
     * @param response 作业文件列表
     */
    public void setHomeworkResults(HomeworkListResponse response) {
        List<String> homeworkIds = new ArrayList<>();
        homeworkResults.clear();
        // A null response leaves the results empty and still redraws.
        if (response == null) {
            refreshIf(FileType.HomeworkFile);
            return;
        }
        for (HomeworkAttachment file : response.getHomeworkList()) {
            if (homeworkIds.contains(file.getHomeworkId())) {
                continue;
            }
            homeworkIds.add(file.getHomeworkId());
            homeworkResults.add(file);
        }
        refreshIf(FileType.HomeworkFile);
    }

    /**
     * 刷新视频列表
     * @param responses 视频列表
     */
    public void setExtraItems(List<VideoMedia> responses) {
        // Replaces cloudDocs wholesale and rebuilds docFiles through sortItems.
        cloudDocs.clear();
        cloudDocs.addAll(responses);
        sortItems();
        refreshIf(null);
    }

    /**
     * 当前显示的文件类型
     * @param filter 文件类型
     */
    public void setMode(FileType filter) {
        // Notifies directly because every visible row changes along with the mode.
        if (mode != filter) {
            mode = filter;
            notifyDataSetChanged();
        }
    }

    /**
     * 更新转码文件状态
     * @param call    转码文件
     * @param state 转码状态
     * @param result 转码结果
     */
    public void updateState(CallState call, Constants.TranslateState state, PptTranscodeStatus result) {
        // Unknown tokens and repeated states are ignored, so name, url and result change only
        // together with a new state. A null result keeps the previous one.
        UploadItem item = transfers.get(call.getToken());
        if (item != null) {
            if (state == item.getState()) {
                return;
            }
            item.setName(call.getCallId());
            item.setUrl(call.getRoomId());
            item.setState(state);
            if (item.getCallback() != null) {
                item.getCallback().setTranslateStatus(item.getState());
            }
            if (result != null) {
                item.setResult(result);
            }
            if (item.isTemporary()) {
                refreshIf(FileType.HomeworkFile);
            } else if (item.isPublic()) {
                refreshIf(FileType.CloudFile);
            } else {
                refreshIf(FileType.DocFile);
            }
        }
    }

    /**
     * Row handler for docFiles entries. onAction enqueues a document by docId or deletes other
     * media by path; onCancel opens the item.
     */
    public class DocFileHandler extends ResultCodeMapper implements FileItemViewHolder.ItemActionListener {
        public MediaItem docItem;

        public DocFileHandler(MediaItem item) {
            this.docItem = item;
        }

        @Override
        public void onAction(String id) {
            if (host != null) {
                if (docItem.kind == MediaItem.Kind.DOC) {
                    host.enqueueFile(((DocumentPresenter.DocumentItem) docItem).docId, false);
                } else {
                    host.onDeleted(docItem.mediaPath);
                }
            }
        }

        @Override
        public void onCancel() {
            if (docItem.kind == MediaItem.Kind.DOC) {
                // A nonzero code from mapResultCode is used as a string resource for the message
                // and stops the open.
                int errCode = mapResultCode(docItem.mediaUrl);
                if (errCode != 0) {
                    host.showMessage(context.getString(errCode));
                    return;
                }
            }
            openItem(docItem);
        }
    }

    /**
     * Row handler for cloud items: directories open through onUploadClick, and files through
     * onCancel.
     */
    public class CloudFileHandler extends ResultCodeMapper implements FileItemViewHolder.RetryListener {
        public FileItem cloudItem;

        public CloudFileHandler(FileItem item) {
            this.cloudItem = item;
        }


        /**
         * 打开文件夹
         */
        @Override
        public void onUploadClick() {
            if (!cloudItem.isDirectory()) {
                return;
            }
            actionListener.onPreview(cloudItem);
        }

        @Override
        public void onCancel() {
            if (cloudItem.isDirectory()) {
                return;
            }
            // A nonzero code means the name maps to a message. Items with videoInfo play through
            // onVideo instead of showing that message.
            int errCode = mapResultCode(cloudItem.getFileName());
            if (errCode != 0) {
                if (cloudItem.videoInfo != null) {
                    FileListAdapter.this.actionListener.onVideo(new VideoMedia(cloudItem));
                } else {
                    host.showMessage(context.getString(errCode));
                }
                return;
            }
            // Here hiddenIds is keyed by the item's MIME type. A cancelled request adds that key,
            // and later taps for the same key return early.
            if (hiddenIds.contains(cloudItem.getMimeType())) {
                return;
            }
            if (FileListAdapter.this.actionListener != null) {
                // When the transfer is ready, the document opens and the cloud tab redraws; if it
                // is cancelled, the key goes into hiddenIds.
                actionListener.onRequest(cloudItem, new FileListeners.TransferListener() {
                    @Override
                    public void onReady(DocumentPresenter.DocumentItem doc) {
                        openItem(doc);
                        refreshIf(FileType.CloudFile);
                    }

                    @Override
                    public void onCancel() {
                        hiddenIds.add(cloudItem.getMimeType());
                    }
                });
            }
        }

        @Override
        public void onAction(String id) {
            host.onFileSelected(cloudItem);
        }
    }

    /**
     * 作业文件转存回调
     */
    public class DownloadItemHandler extends ResultCodeMapper implements FileItemViewHolder.FileActionListener {
        private HomeworkAttachment item;

        public DownloadItemHandler(HomeworkAttachment item) {
            this.item = item;
        }

        /**
         * 保存文件回调
         *
         * @param file 要保存的文件本地实体
         */
        @Override
        public void onFileReady(File file) {
            if (actionListener != null) {
                actionListener.onSave(item, file);
            }
        }

        @Override
        public void onAction(String resultCode) {
            // Empty values are ignored; any other value goes to the host as a rename.
            if (TextUtils.isEmpty(resultCode)) {
                return;
            }
            host.onRenamed(resultCode);
        }

        /**
         * 打开文件请求
         *
         * @param path 待打开的本地文件路径
         */
        @Override
        public void onFileOpen(File path) {
            if (actionListener != null) {
                actionListener.onOpenFile(path);
            }
        }

        @Override
        public void onCancel() {
            // The extension is checked first, and a nonzero code shows its message. A previewable
            // attachment is then requested unless its number is in hiddenIds, where the cancel
            // callback puts it.
            int errCode = mapResultCode(item.getExt());
            if (errCode != 0) {
                host.showMessage(context.getString(errCode));
                return;
            }
            if (item.canPreview() && !hiddenIds.contains(item.getNumber())) {
                if (actionListener != null) {
                    actionListener.onRequest(UploadedFile.fromAttachment(item), new FileListeners.TransferListener() {
                        @Override
                        public void onReady(DocumentPresenter.DocumentItem doc) {
                            openItem(doc);
                            refreshIf(FileType.HomeworkFile);
                        }

                        @Override
                        public void onCancel() {
                            hiddenIds.add(item.getNumber());
                        }
                    });
                }
            }
        }
    }

    /**
     * Row handler for a transfer row; the item's file path is the value it passes as the transfers
     * key and to the listener.
     */
    public class PendingFileHandler implements FileItemViewHolder.TranslationListener {
        private UploadItem transfer;

        public PendingFileHandler(UploadItem item) {
            this.transfer = item;
        }

        @Override
        public void onCancel() {

        }

        /**
         * 发送分享请求
         *
         * @param id 转码文件ID
         */
        @Override
        public void onShare(String id) {
            // Enqueues the id as shared on the host, then reports the path together with the
            // item's encryption flag.
            if (host != null) {
                host.enqueueFile(id, true);
            }
            if (actionListener != null) {
                actionListener.onShare(transfer.getFilePath(), transfer.isEncrypted());
            }
        }

        /**
         * 取消转码任务回调
         */
        @Override
        public void onTranslateCancel() {
            if (actionListener != null) {
                // Reports the same path as onShare, but with encryption off.
                actionListener.onShare(transfer.getFilePath(), false);
            }
        }

        /**
         * 确认发送
         */
        @Override
        public void onTranslateStop() {
            host.onTask(transfer);
        }

        /**
         * 移除并取消转码任务
         */
        @Override
        public void onRefresh() {
            // Removes the row locally, shows the cancelled message, then asks the listener to
            // cancel the task.
            removeTransfer(this.transfer.getFilePath());
            host.showMessage(context.getString(AppResources.StringIds.task_cancelled));
            actionListener.onCancelTask(this.transfer.getFilePath());
        }

        @Override
        public void onAction(String id) {
            // Removes the row without notifying the listener.
            removeTransfer(this.transfer.getFilePath());
        }
    }
}

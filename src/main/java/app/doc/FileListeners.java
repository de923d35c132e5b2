/*
 * Groups the callback interfaces of the file manager. FileActionListener carries row actions from
 * FileListAdapter out to its owner. FileDataListener carries list data, progress and status events
 * into the file manager dialog. TransferListener reports whether a requested transfer produced a
 * document or was cancelled.
 */
package app.doc;

import app.classroom.DocumentPresenter;
import app.classroom.model.CallState;
import app.classroom.model.PersonProfile;
import app.classroom.model.PptTranscodeStatus;
import app.media.MediaFile;
import app.netdisk.model.FileItem;
import app.room.RoomController;
import app.upload.VideoMedia;
import app.upload2.UploadItem;

import homework.data.HomeworkAttachment;
import homework.data.HomeworkListResponse;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.List;

/**
 * Has no members of its own; only the nested interfaces are used.
 */
public class FileListeners {
    /**
     * 文件操作回调
     */
    public interface FileActionListener {
        /**
         * 检查是否可以下载
         * @return true 可以下载
         */
        boolean canDownload(DocumentPresenter.DocumentItem item);

        /**
         * 保存作业附件
         * @param item 作业附件
         * @param dir 文件
         */
        void onSave(HomeworkAttachment item, File dir);

        void onDownloadChanged(String token, boolean erased, boolean progress);

        void onError(String token, PersonProfile attribute);

        /**
         * 待转码文件，设置为公共文件时回调
         * @param token 文件路径
         */
        void onShare(String token, boolean encrypt);

        /**
         * 打开.bds文件
         * @param item 文件实体
         */
        void onDownload(DocumentPresenter.DocumentItem item);

        void onStateChanged(String tag, boolean shared);

        void onUpload(UploadItem item);

        void onCancelById(String token);

        /**
         * 请求转存文件
         * @param file 待转存的文件
         * @param callback 转存结果回调
         */
        void onRequest(MediaFile file, TransferListener callback);

        /**
         * 查看视频文件
         * @param item 视频信息
         */
        void onVideo(VideoMedia item);

        /**
         * 打开云端文件夹
         * @param item 文件实体
         */
        void onPreview(FileItem item);

        void onTaskCreated(RoomController token);

        void onClear();

        void onSelect(String idx, boolean selected);

        void onDelete(String fileId);

        /**
         * 作业附件打开文件时
         * @param file 文件实体
         */
        void onOpenFile(File file);

        /**
         * 检查是否繁忙
         * @return true 繁忙
         */
        boolean isBusy();

        void onRefresh();

        /**
         * 取消任务
         * @param fileId 文件路径
         */
        void onCancelTask(String fileId);

        void onCloseAll();
    }

    /**
     * 文件管理对话框回调
     */
    public interface FileDataListener {
        void onDeleted(String idx);

        void onAdded(CallState callState);

        void onCloudList(List<FileItem> fileItems);

        void onHomework(@NotNull List<DocumentPresenter.DocumentItem> response);

        void onSearch(@NotNull HomeworkListResponse response);

        boolean canOpen(CallState callState);

        void onMoved(String callState, String transCodeStatus);

        void onProgress(String token, float rate);

        void onProgressInt(String token, int rop);

        void onRemoved(String id);

        void onRenamed(CallState file, String newName);

        void onLocalList(List<FileItem> fileItems);

        void onLoading(boolean loading);

        void onUploads(List<VideoMedia> files);

        void onStatus(String idx, int state);

        void onFailed(CallState token, PptTranscodeStatus status);

        void onResult(HomeworkListResponse response);

        void onSyncing(boolean stat);
    }

    /**
     * FileListAdapter creates one per onRequest call. In that code, onReady opens the returned
     * document and redraws the matching tab, while onCancel records the request's key in hiddenIds
     * so later taps skip the request.
     */
    public interface TransferListener{
        void onReady(DocumentPresenter.DocumentItem doc);
        void onCancel();
    }
}

/*
 * Renders one row of a file list in one of four modes (document, netdisk file, course attachment
 * or upload task) by showing that mode's sub-layout and hiding the other three. The constructor
 * looks up the views of every mode and attaches click handlers once; each bind method then fills
 * its layout, sharing setFileName, setType, setPpt and setSize. Clicks go to an ItemActionListener
 * set from outside, which some handlers cast to TranslationListener, FileActionListener or
 * RetryListener. Attachment rows also track a local download state through getLocalFile, and
 * reset() clears per-row state that the bind methods only switch on.
 */
package app.doc;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.room.LiveConstants;

import app.util.LivePlayerLog;

import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.common.StateTextView;
import com.baijiayun.liveuibase.widgets.popupwindow.ErrorDesPopupWindow;

import app.classroom.model.PptTranscodeStatus;
import app.classroom.model.PersonSummary;

import app.classroom.DocumentPresenter;

import app.image.FileUtils;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.res2.AppResources;

import app.mvp.Constants;

import app.upload2.TransferTask;
import app.upload2.UploadItem;

import app.netdisk.model.FileItem;

import app.upload.MediaItem;

import homework.data.HomeworkAttachment;

import androidx.core.content.ContextCompat;

public class FileItemViewHolder extends RecyclerView.ViewHolder {
    private final static String TAG = "k1";
    private final int noPosition = -1;
    public RelativeLayout fileLayout;
    /**
     * Decides whether the share and retry icons show on an upload row.
     */
    private boolean hasError = false;
    /**
     * Recomputed by every getLocalFile call; DownloadFailed is set only by cancelDownload and
     * lasts until the next getLocalFile.
     */
    private Constants.DownloadState downloadStatus = Constants.DownloadState.NotExit;
    private Context context;
    private ImageView typeIcon;
    private TextView nameText;
    private ImageView shareIcon;
    private ImageView retryIcon;
    private View rootView;
    private View selectedBadge;
    private RelativeLayout docLayout;
    private RelativeLayout uploadLayout;
    private RelativeLayout folderLayout;
    private ImageView lockView;
    private Constants.TranslateState translateStatus;
    /**
     * When true, .ppt and .pptx names get the animated icon, and a failed upload row may show the
     * retry icon.
     */
    private boolean pptMode;
    private TextView errorText;
    private ImageView translateIcon;
    private StateTextView statusText;
    private ItemActionListener actionListener;
    private TransferTask uploadListener;
    /**
     * The attachment last bound by bindCourseFile; the download, open and copy-link handlers act
     * on it.
     */
    private HomeworkAttachment item;
    /**
     * Result of the bound upload task. While it is null, the share, translate-start and error
     * clicks do nothing and the next button sends an empty id.
     */
    private PptTranscodeStatus fileInfo;
    private TextView descText;
    private TextView sizeText;
    private boolean showActions;
    private ErrorDesPopupWindow errorPopup;
    private TextView cancelText;
    private TextView fileSizeLabel;
    private TextView ownerText;
    private TextView createTimeText;
    private ImageView shareButton;
    private ImageView nextButton;
    private ImageView starIcon;
    private ImageView openIcon;
    private ImageView deleteIcon;
    private TextView dateText;
    private TextView fileSizeText;
    private ImageView stateIcon;
    private ImageView doneIcon;
    private ProgressCircleView progressView;
    private ImageView actionButton;

    /**
     * True only for a bound netdisk directory; onDocClick forwards a row tap only while it is set.
     */
    public boolean translatable;

    /**
     * With showActions false, attachment rows hide the share button and the star icon. Each bind
     * method calls setOnClickListener on the views it finds, so the item layout must contain the
     * ids of all four modes.
     */
    public FileItemViewHolder(View itemView, boolean showActions) {
        super(itemView);
        context = itemView.getContext();
        rootView = itemView;
        this.showActions = showActions;
        selectedBadge = findView(AppResources.ViewIds.selected_badge);
        typeIcon = findView(AppResources.ViewIds.file_type_icon);
        nameText = findView(AppResources.ViewIds.file_name);
        bindDocViews();
        bindUploadViews();
        bindPreviewViews();
        bindFileViews();
    }

    private void onShareClick(View view) {
        if (this.actionListener instanceof TranslationListener) {
            if (fileInfo != null) {
                ((TranslationListener)actionListener).onShare(fileInfo.fid);
            }
        }
    }

    private void setName(String newName) {
        setText(nameText, newName);
    }

    /**
     * 格式化文件大小.
     * @param sizeInBytes - 文件大小，单位：B
     */
    private void setSize(TextView textView, long sizeInBytes) {
        // -1 marks an unknown size and prints "-". Otherwise bytes become kilobytes with two
        // decimals, rounded half up, switching to megabytes at 1024 K: 1536 gives "1.50K", 3145728
        // gives 3072 K and so "3.00M", and 0 gives "0.00K".
        if (sizeInBytes == -1) {
            setText(textView, "-");
            return;
        }

        float size = sizeInBytes / 1024.0f;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String formatSize;

        if (size < 1024) {
            formatSize = decimalFormat.format(size) + "K";
        } else {
            size = size / 1024;
            formatSize = decimalFormat.format(size) + "M";
        }

        setText(textView, formatSize);
    }

    private void setType(String newType) {
        // Expects a leading dot, as in ".pdf". Null, empty or dotless input gets the default icon.
        // Matching goes through toLowerCase, so ".PDF" maps like ".pdf".
        if (TextUtils.isEmpty(newType) || !newType.contains(".")) {
            setIcon(AppResources.DrawableIds.ic_file_default);
            return;
        }
        String format = newType.toLowerCase();
        switch (format) {
            case ".m4a":
            case ".mp3":
            case ".wav":
            case ".oga":
            case ".aac":
            case ".wma":
            case ".flac":
            case ".opus":
                setIcon(AppResources.DrawableIds.ic_file_audio);
                break;
            case ".bds":
                setIcon(AppResources.DrawableIds.ic_file_bds);
                break;
            case ".jpg":
            case ".jpeg":
            case ".bmp":
            case ".png":
            case ".webp":
                setIcon(AppResources.DrawableIds.ic_file_image);
                break;
            case ".txt":
                setIcon(AppResources.DrawableIds.ic_file_txt);
                break;
            case ".doc":
            case ".docx":
                setIcon(AppResources.DrawableIds.ic_file_doc);
                break;
            // Reads pptMode as it stands now; a caller that runs setPpt(true) afterwards gets the
            // animated icon from setPpt instead.
            case ".ppt":
                if (pptMode) {
                    setIcon(AppResources.DrawableIds.ic_file_ppt_anim);
                } else {
                    setIcon(AppResources.DrawableIds.ic_file_ppt);
                }
                break;
            case ".pptx":
                if (pptMode) {
                    setIcon(AppResources.DrawableIds.ic_file_ppt_anim);
                } else {
                    setIcon(AppResources.DrawableIds.ic_file_ppt);
                }
                break;
            case ".pdf":
                setIcon(AppResources.DrawableIds.ic_file_pdf);
                break;
            case ".zip":
            case ".bjon":
                setIcon(AppResources.DrawableIds.ic_file_zip);
                break;
            case ".rm":
            case ".rmvb":
            case ".wmv":
            case ".avi":
            case ".mpg":
            case ".mpeg":
            case ".3gp":
            case ".mov":
            case ".mp4":
            case ".m4v":
            case ".mj2":
            case ".flv":
            case ".webm":
            case ".ogg":
            case ".ogv":
            case ".qt":
            case ".3g2":
            case ".h264":
                setIcon(AppResources.DrawableIds.ic_file_video);
                break;
            case ".xls":
                setIcon(AppResources.DrawableIds.ic_file_xls);
                break;
            case ".html":
                setIcon(AppResources.DrawableIds.ic_file_html);
                break;
            default:
                setIcon(AppResources.DrawableIds.ic_file_default);
                break;
        }
    }

    /**
     * A null user clears the text rather than leaving the previous row's name.
     */
    private void setDesc(TextView textView, PersonSummary user) {
        if (user == null) {
            setText(textView, "");
            return;
        }

        setText(textView, user.name);
    }

    private void setIcon(int id) {
        typeIcon.setImageResource(id);
    }

    /**
     * Only true changes the icon; false just clears the flag and keeps whatever icon is set.
     */
    private void setPpt(boolean newPpt) {
        this.pptMode = newPpt;
        if (newPpt) {
            typeIcon.setImageResource(AppResources.DrawableIds.ic_file_ppt_anim);
        }
    }

    private void setFileName(String fileName) {
        // Splits on dots and treats the last piece as the suffix: "report.final.pdf" shows the
        // name "report.final" with the .pdf icon, while "README" shows whole with the default
        // icon. The length check covers a name made only of dots, which splits to an empty array.
        String[] split = fileName.split("\\.");
        if (split.length > 0 && fileName.contains(".")) {
            String currentFileSuffix = split[split.length - 1];
            setName(fileName.substring(0, fileName.length() - currentFileSuffix.length() - 1));
            setType("." + currentFileSuffix);
        } else {
            setName(fileName);
            setType("");
        }
    }

    /**
     * Besides mapping the code to a message, this sets hasError for every code except 10011, 10012
     * and -1. hasError is set back to false only in bindUploadTask.
     */
    private String getErrorMessage(int errorCode) {
        // Code -1 reads fileInfo.errorMsg, so fileInfo must not be null when -1 is passed;
        // unlisted codes fall through to a generic message.
        if (errorCode != 10012 && errorCode != 10011 && errorCode != -1) {
            hasError = true;
        }
        switch (errorCode) {
            case 10001:
                return "下载文件失败";
            case 10002:
                return "office转PDF失败";
            case 10003:
                return "pdf转png失败";
            case 10004:
                return "上传静态文件失败";
            case 10005:
                return "动画转html失败";
            case 10006:
                return "打包动画文件失败";
            case 10007:
                return "压缩动画文件失败";
            case 10008:
                return "上传动画压缩文件失败";
            case 10009:
                return "上传动画html失败";
            case 10010:
                return "转码失败";
            case 10011:
                return "文件被加密，请上传非加密文件";
            case 10012:
                return "请删除隐藏页或另存为pptx格式文件";
            case -1:
                return fileInfo.errorMsg;
            default:
                return "未知错误";
        }
    }

    /**
     * Skips a null view instead of throwing.
     */
    private void setText(TextView textView, String newText) {
        if (textView != null) {
            textView.setText(newText);
        }
    }

    private <T extends View> T findView(int resId) {
        return rootView.findViewById(resId);
    }

    private void setLockVisible(boolean visible) {
        // The lock is shown when the argument is false and hidden when it is true; bindDocument
        // passes bindSource == 0, so items with bind source 0 hide it.
        lockView.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    private void onCancelClick(View view) {
        actionListener.onCancel();
    }

    private void onRetryClick(View view) {
        actionListener.onAction("");
    }

    /**
     * Only directory rows (translatable) with a RetryListener react; taps on file rows are
     * ignored.
     */
    private void onDocClick(View view) {
        if (translatable) {
            if (actionListener instanceof RetryListener) {
                ((RetryListener)actionListener).onUploadClick();
            }
        }
    }

    private void onPreviewClick(View view) {
        if (actionListener != null) {
            actionListener.onCancel();
        }
    }

    /**
     * Sends the upload result's fid, or an empty id when no upload result is bound.
     */
    private void onNextClick(View view) {
        if (actionListener != null) {
            actionListener.onAction(fileInfo == null ? "" : fileInfo.fid);
        }
    }

    private void onHideClick(View view) {
        if (actionListener != null) {
            actionListener.onCancel();
        }
    }

    /**
     * Sends the number of the attachment stored by bindCourseFile.
     */
    private void onCopyLinkClick(View view) {
        if (actionListener != null) {
            actionListener.onAction(item.getNumber());
        }
    }

    /**
     * getLocalFile refreshes downloadStatus first, so the file opens only when the finished file
     * with its extension exists; otherwise the progress ring is zeroed.
     */
    private void onOpenFileClick(View view) {
        File localFile = getLocalFile(item);
        if (localFile != null && downloadStatus == Constants.DownloadState.HasDownload) {
            FileUtils.openFile(context, localFile);
        } else {
            setProgress(0);
        }
    }

    /**
     * A failed download first restores the start icon, then the normal flow runs, because
     * getLocalFile recomputes the state. A finished file does nothing, and a partial file goes to
     * onFileOpen. With no file yet, an empty placeholder is created, the ring is set to 0.01 so it
     * shows as started, and onFileReady is called. The downloading branch casts without a type
     * check, so the listener must be a FileActionListener there.
     */
    private void onFileDownloadClick(View view) {
        if (downloadStatus == Constants.DownloadState.DownloadFailed) {
            showDownloadError();
        }

        File localFile = getLocalFile(item);
        if (localFile == null) {
            return;
        }

        if (downloadStatus == Constants.DownloadState.HasDownload) {
            return;
        }

        if (downloadStatus == Constants.DownloadState.Downloading) {
            ((FileActionListener)actionListener).onFileOpen(localFile);
        } else {
            try {
                // The created file has no extension, which is what getLocalFile later reads as
                // Downloading.
                boolean success = localFile.createNewFile();
                if (success && actionListener instanceof FileActionListener) {

                    setProgress(0.01f);

                    ((FileActionListener)actionListener).onFileReady(localFile);
                } else {
                    LivePlayerLog.logMessageWithTag(TAG, "文件创建失败");
                }
            } catch (IOException e) {
                LivePlayerLog.logMessageWithTag(TAG, "文件创建失败 : " + e.getMessage());
                e.printStackTrace();

            }
        }
    }

    private void onRefreshClick(View view) {
        ((TranslationListener)actionListener).onRefresh();
    }

    /**
     * Acts as a stop button while translating; otherwise it sends the upload result's fid.
     */
    private void onTranslateClick(View view) {
        if (actionListener != null) {
            if (translateStatus == Constants.TranslateState.Translating) {
                ((TranslationListener)actionListener).onTranslateStop();
            } else {
                if (fileInfo != null) {
                    actionListener.onAction(fileInfo.fid);
                }
            }
        }
    }

    /**
     * The popup is created once and reused, anchored below the error text; getErrorMessage also
     * updates hasError here.
     */
    private void onErrorClick(View view) {
        if (fileInfo == null) {
            return;
        }
        if (errorPopup == null) {
            errorPopup = new ErrorDesPopupWindow(context);
        }

        errorPopup.setMessage(getErrorMessage(fileInfo.errorType));
        errorPopup.showAsDropDown(errorText);
    }

    /**
     * The retry icon asks the listener to cancel the translation; ignored unless the listener is a
     * TranslationListener.
     */
    private void onResumeClick(View view) {
        if (actionListener instanceof TranslationListener) {
            ((TranslationListener)actionListener).onTranslateCancel();
        }
    }

    /**
     * Used both after a failed download and by reset, so it leaves the row in the not-started
     * look: start icon, empty ring, ring visible.
     */
    public void showDownloadError() {
        stateIcon.setImageDrawable(ContextCompat.getDrawable(context, AppResources.DrawableIds.ic_download_start));
        setProgress(0);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Unhooks the previous upload task's callback so its updates stop reaching this reused row. It
     * then restores the defaults that bind methods only switch on: badge hidden, no background,
     * lock hidden, ppt mode off.
     */
    public void reset() {
        if (uploadListener != null) {
            uploadListener.setCallback(null);
            uploadListener = null;
        }

        setProgress(0);
        selectedBadge.setVisibility(View.GONE);
        rootView.setBackground(null);
        setLockVisible(true);
        showDownloadError();
        setPpt(false);
    }

    /**
     * Stored only so reset can clear its callback.
     */
    public void setUploadListener(TransferTask task) {
        uploadListener = task;
    }

    /**
     * The translate icon hides only while uploading. Share, error text and the status enabled
     * state follow the failed flag, and retry also needs pptMode. bindUploadTask may then override
     * share and retry from the error code. Unlisted states keep the previous status text.
     */
    public void setTranslateStatus(Constants.TranslateState status) {
        this.translateStatus = status;

        translateIcon.setVisibility(status != Constants.TranslateState.Uploading ? View.VISIBLE : View.INVISIBLE);
        shareIcon.setVisibility(status.isFailed() ? View.VISIBLE : View.INVISIBLE);
        errorText.setVisibility(status.isFailed() ? View.VISIBLE : View.INVISIBLE);
        retryIcon.setVisibility(status.isFailed() && pptMode ? View.VISIBLE : View.INVISIBLE);

        statusText.setEnabled(!status.isFailed());
        cancelText.setVisibility(status == Constants.TranslateState.Uploading ? View.VISIBLE : View.GONE);
        switch (status) {
            case UploadSuccess:
                setText(statusText, context.getString(AppResources.StringIds.upload_success));
                break;
            case UploadFailed:
                setText(statusText, context.getString(AppResources.StringIds.upload_failed));
                break;
            case Uploading:
                setText(statusText, context.getString(AppResources.StringIds.uploading));
                break;
            case Translating:
                setText(statusText, context.getString(AppResources.StringIds.translating));
                break;
            case TranslateFailed:
                setText(statusText, context.getString(AppResources.StringIds.translate_failed));
                break;
            default: break;
        }
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Besides returning a file, updates downloadStatus and the progress, state and done views. A
     * finished download is HOMEWORK_DIR + hash + extension, and a partial one is the same path
     * without the extension. Returns null when the directory cannot be made, or when no finished
     * file exists and the extension is empty. Otherwise it returns the partial path even if that
     * file does not exist yet, with the state left at NotExit.
     */
    public File getLocalFile(HomeworkAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        downloadStatus = Constants.DownloadState.NotExit;
        String hash = FileUtils.getFileHash(attachment);

        File homeworkDir = new File(Constants.HOMEWORK_DIR);
        boolean mkDirResult = false;
        // mkdir creates only the last level, so the parent path must already exist.
        if (!homeworkDir.exists()) {
            mkDirResult = homeworkDir.mkdir();
        }
        if (!homeworkDir.exists() && !mkDirResult) {
            return null;
        }

        File exitFile = new File(Constants.HOMEWORK_DIR + hash + attachment.getExt());
        if (exitFile.exists()) {
            progressView.setVisibility(View.GONE);
            stateIcon.setVisibility(View.INVISIBLE);
            doneIcon.setVisibility(View.VISIBLE);
            downloadStatus = Constants.DownloadState.HasDownload;
            return exitFile;
        } else if (TextUtils.isEmpty(attachment.getExt())) {
            return null;
        }

        File downloadingFile = new File(Constants.HOMEWORK_DIR + hash);
        if (downloadingFile.exists()) {
            progressView.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            doneIcon.setVisibility(View.GONE);
            downloadStatus = Constants.DownloadState.Downloading;
            return downloadingFile;
        }

        progressView.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        doneIcon.setVisibility(View.GONE);

        return downloadingFile;
    }

    /**
     * Deletes a partial download; the second getLocalFile puts the views in the not-downloaded
     * look before the ring is hidden and the failed icon set. DownloadFailed is assigned last,
     * because getLocalFile resets downloadStatus.
     */
    public void cancelDownload() {
        File localFile = getLocalFile(item);
        if (downloadStatus == Constants.DownloadState.Downloading) {
            if (localFile.delete()) {
                getLocalFile(item);
                setProgress(0);
                progressView.setVisibility(View.INVISIBLE);
                stateIcon.setImageDrawable(ContextCompat.getDrawable(context, AppResources.DrawableIds.ic_download_failed));
            }
            downloadStatus = Constants.DownloadState.DownloadFailed;
        }
    }

    public Constants.DownloadState getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Callers pass 0 to clear the ring and 0.01 to mark a download that has just started.
     */
    public void setProgress(float progress) {
        progressView.setRatio(progress);
    }

    /**
     * The open icon calls onCancel and the delete icon calls onAction with an empty id; a tap
     * anywhere on the row goes to onDocClick.
     */
    public void bindFileViews() {
        fileLayout = findView(AppResources.ViewIds.file_layout);
        openIcon = findView(AppResources.ViewIds.file_open);
        deleteIcon = findView(AppResources.ViewIds.file_delete);

        // bindUpload writes the size into dateText and the create time into fileSizeText.
        dateText = findView(AppResources.ViewIds.file_size_text);
        fileSizeText = findView(AppResources.ViewIds.file_time_text);

        openIcon.setOnClickListener(this::onCancelClick);
        deleteIcon.setOnClickListener(this::onRetryClick);
        rootView.setOnClickListener(this::onDocClick);
    }

    /**
     * For DOC items, a non-empty file hash turns on ppt mode. A private doc shows its name without
     * suffix, a dimmed and disabled action button, its user and a size of "-", then returns before
     * the normal path re-enables the button.
     */
    public void bindDocument(MediaItem item) {
        docLayout.setVisibility(View.VISIBLE);
        uploadLayout.setVisibility(View.GONE);
        folderLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.GONE);

        setLockVisible(item.bindSource == 0);
        nextButton.setEnabled(item.bindSource == 0);

        if (item.kind == MediaItem.Kind.DOC) {
            // The cast relies on the DOC kind meaning a DocumentItem.
            DocumentPresenter.DocumentItem docItem = (DocumentPresenter.DocumentItem) item;
            setPpt(!TextUtils.isEmpty(docItem.fileHash));
            if (docItem.isPrivate) {
                setFileName(item.mediaId);
                actionButton.setEnabled(false);
                actionButton.setAlpha(0.3f);
                setDesc(descText, item.user);
                setSize(sizeText, -1);
                return;
            }
        } else {
            setPpt(false);
        }

        // Unlike the private case, the full mediaId, suffix included, is the name.
        setName(item.mediaId);

        // The type comes from the mediaId suffix, as ".pdf" from "notes.pdf"; without a dot the
        // whole mediaUrl is passed, which gets a specific icon only if it equals one of setType's
        // suffixes.
        String mediaUrl = item.mediaUrl;
        int suffixIndex = item.mediaId.lastIndexOf(".");
        String type = suffixIndex != -1 ? item.mediaId.substring(suffixIndex) : mediaUrl;
        setType(type);
        // Re-enabled here because a reused row may last have shown a private doc.
        actionButton.setEnabled(true);
        actionButton.setAlpha(1f);
        setDesc(descText, item.user);
        setSize(sizeText, item.size);


    }

    /**
     * Directories get the folder icon, "-" for size and no open or delete icons. Files take their
     * type from the display-name suffix, falling back to getFileName. Animated courseware turns on
     * ppt mode. The delete icon shows only for files that are not public.
     */
    public void bindUpload(FileItem fileItem) {
        docLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.GONE);
        folderLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.VISIBLE);

        setName(fileItem.getFileName2());
        translatable = fileItem.isDirectory();

        if(fileItem.isDirectory()) {
            setIcon(AppResources.DrawableIds.ic_file_folder);
            setText(dateText, "-");
            openIcon.setVisibility(View.INVISIBLE);
            deleteIcon.setVisibility(View.INVISIBLE);
        } else {
            String type = fileItem.getFileName();
            int suffixIndex = fileItem.getFileName2().lastIndexOf(".");
            type = suffixIndex != -1 ? fileItem.getFileName2().substring(suffixIndex) : type;
            setType(type);
            // Runs after setType, so animated courseware keeps the animated icon whatever its
            // suffix.
            setPpt(fileItem.getFormat() == LiveConstants.CoursewareType.Anim);

            // If getSize throws, the size stays 0 and shows as "0.00K".
            long size = 0;
            try {
                size = fileItem.getSize();
            } catch (Exception e) {
                e.printStackTrace();
            }

            setSize(dateText, size);
            openIcon.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(fileItem.isPublic() ? View.INVISIBLE : View.VISIBLE);
        }
        setText(fileSizeText, FileUtils.formatDateTime(fileItem.getCreateTime()));
    }

    /**
     * Stores the attachment for the download, open and copy handlers. setPpt runs after setType,
     * so an attachment with a ppt URL shows the animated icon whatever its extension.
     */
    public void bindCourseFile(HomeworkAttachment attachment) {
        docLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.GONE);
        folderLayout.setVisibility(View.VISIBLE);
        fileLayout.setVisibility(View.GONE);

        setName(attachment.getName());
        setType(attachment.getExt());
        setPpt(attachment.hasPptUrl());
        setSize(fileSizeLabel, attachment.getSize());
        setText(ownerText, attachment.getUser().getName());
        setText(createTimeText, FileUtils.formatDateTime(attachment.getLastModified()));
        starIcon.setVisibility(attachment.canPreview() ? View.VISIBLE : View.INVISIBLE);
        // The badge and highlighted background turn on for bind source 1 or for a teacher or
        // assistant owner; only reset turns them off again.
        boolean badge = attachment.getBindSource() == 1
                || attachment.getUser().getRole() == LiveConstants.UserRole.Teacher
                || attachment.getUser().getRole() == LiveConstants.UserRole.Assistant;
        if (badge) {
            selectedBadge.setVisibility(View.VISIBLE);
            rootView.setBackground(new ColorDrawable(ContextCompat.getColor(context, AppResources.DimenIds.selected_item_background)));
        }

        shareButton.setEnabled(attachment.getBindSource() == 0);
        item = attachment;
        // Without actions, the share button and star are removed after their state has been set.
        if (!showActions) {
            shareButton.setVisibility(View.GONE);
            starIcon.setVisibility(View.GONE);
        }
    }

    /**
     * ppt mode follows isEncrypted and is set before the name, so setType can pick the animated
     * icon. The name is the last path segment, and any exception while reading the path falls back
     * to a placeholder name and the default icon.
     */
    public void bindUploadTask(UploadItem uploadItem) {
        docLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.VISIBLE);
        folderLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.GONE);

        setPpt(uploadItem.isEncrypted());
        try {
            String[] parts = uploadItem.getFilePath().split("/");
            setFileName(parts[parts.length - 1]);

        } catch (Exception e) {
            setName("未知文件");
            setType("");
        }
        setTranslateStatus(uploadItem.getState());
        fileInfo = uploadItem.getResult();
        // getErrorMessage is called only for its effect on hasError, and its message is dropped.
        // Share and retry then follow the error code, not the failed state: codes 10011, 10012 and
        // -1 hide them.
        if (fileInfo != null) {
            hasError = false;
            getErrorMessage(fileInfo.errorType);
            shareIcon.setVisibility(hasError ? View.VISIBLE : View.GONE);
            retryIcon.setVisibility(hasError && pptMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * On document rows, the action button calls onCancel and the next button sends onAction with
     * the upload fid.
     */
    public void bindDocViews() {
        docLayout = findView(AppResources.ViewIds.doc_layout);
        actionButton = findView(AppResources.ViewIds.doc_action);
        nextButton = findView(AppResources.ViewIds.doc_next);
        lockView = findView(AppResources.ViewIds.doc_lock);
        sizeText = findView(AppResources.ViewIds.doc_size);
        descText = findView(AppResources.ViewIds.doc_desc);

        actionButton.setOnClickListener(this::onPreviewClick);
        nextButton.setOnClickListener(this::onNextClick);
    }

    /**
     * The ring is cleared once here. Star calls onCancel, share sends the attachment number, the
     * done icon opens the local file, and the ring starts or resumes the download.
     */
    public void bindPreviewViews() {
        folderLayout = findView(AppResources.ViewIds.folder_layout);
        shareButton = findView(AppResources.ViewIds.share_button);
        doneIcon = findView(AppResources.ViewIds.done_icon);
        stateIcon = findView(AppResources.ViewIds.state_icon);
        progressView = findView(AppResources.ViewIds.progress_view);
        setProgress(0);
        starIcon = findView(AppResources.ViewIds.star_icon);
        createTimeText = findView(AppResources.ViewIds.create_time_text);
        ownerText = findView(AppResources.ViewIds.owner_text);
        fileSizeLabel = findView(AppResources.ViewIds.file_size_label);

        starIcon.setOnClickListener(this::onHideClick);
        shareButton.setOnClickListener(this::onCopyLinkClick);
        doneIcon.setOnClickListener(this::onOpenFileClick);
        progressView.setOnClickListener(this::onFileDownloadClick);
    }

    /**
     * Cancel text calls onRefresh, the translate icon stops or starts, the error text opens the
     * popup, retry cancels the translation and share sends the fid.
     */
    public void bindUploadViews() {
        uploadLayout = findView(AppResources.ViewIds.upload_layout);
        statusText = findView(AppResources.ViewIds.status_text);
        translateIcon = findView(AppResources.ViewIds.translate_icon);
        shareIcon = findView(AppResources.ViewIds.share_icon);
        retryIcon = findView(AppResources.ViewIds.retry_icon);
        errorText = findView(AppResources.ViewIds.error_text);
        cancelText = findView(AppResources.ViewIds.cancel_text);

        cancelText.setOnClickListener(this::onRefreshClick);
        translateIcon.setOnClickListener(this::onTranslateClick);
        errorText.setOnClickListener(this::onErrorClick);
        retryIcon.setOnClickListener(this::onResumeClick);
        shareIcon.setOnClickListener(this::onShareClick);
    }

    /**
     * onRefreshClick casts without a check, so a row whose cancel text can be tapped needs a
     * listener of this type.
     */
    public interface TranslationListener extends ItemActionListener {
        void onShare(String id);
        void onRefresh();
        void onTranslateStop();
        void onTranslateCancel();
    }

    /**
     * Gets the placeholder file when a download starts and the partial file when a row that is
     * downloading is tapped.
     */
    public interface FileActionListener extends ItemActionListener {
        void onFileReady(File file);
        void onFileOpen(File file);
    }

    /**
     * Gets taps on directory rows.
     */
    public interface RetryListener extends ItemActionListener {
        void onUploadClick();
    }

    /**
     * Base listener for every row mode; the id passed to onAction may be empty.
     */
    public interface ItemActionListener {
        void onCancel();
        void onAction(String id);
    }
}

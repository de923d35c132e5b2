package app.upload2;

import app.doc.FileItemViewHolder;
import app.mvp.Constants;

import homework.data.HomeworkAttachment;

/**
 * Download of one homework attachment: its progress (0 to 1) and state outlive the rows, and the
 * row now showing it is the callback that progress is forwarded to.
 */
public class TransferTask {
    private final HomeworkAttachment file;
    private FileItemViewHolder callback;
    private float progress;
    private Constants.DownloadState state = Constants.DownloadState.NotExit;

    public TransferTask(HomeworkAttachment file, FileItemViewHolder callback) {
        this.file = file;
        this.callback = callback;
    }

    public HomeworkAttachment getFile() {
        return file;
    }

    public FileItemViewHolder getCallback() {
        return callback;
    }

    public void setCallback(FileItemViewHolder callback) {
        this.callback = callback;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public Constants.DownloadState getState() {
        return state;
    }

    public void setState(Constants.DownloadState state) {
        this.state = state;
    }
}

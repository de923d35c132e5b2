package download;

import model.DownloadItem;

/**
 * DownloadTask的回调.
 */
public interface TaskCallback {
    void onReady(DownloadItem item);

    /**
     * ChainDownloadTask.reset reports the head item here after deleting the chain's files.
     */
    void onRemove(DownloadItem item);
}

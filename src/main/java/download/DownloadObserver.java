package download;

import com.baijiahulian.common.networkv2.HttpException;

import model.DownloadItem;

/**
 * Per-item events for each sub-item of a chain; ChainDownloadTask relays them to its listener.
 */
public interface DownloadObserver extends TaskCallback {
    void onStart(DownloadItem item);

    void onResume(DownloadItem item);

    void onFinish(DownloadItem item);

    void onError(DownloadItem item, HttpException e);
}

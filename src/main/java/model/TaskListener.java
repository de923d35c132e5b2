/*
 * Each callback receives the Downloadable whose state changed; onError also carries the
 * HttpException that ended the download.
 */
package model;

import com.baijiahulian.common.networkv2.HttpException;

/**
 * Hears the state changes of a Downloadable.
 */
public interface TaskListener {
    void onStart(Downloadable task);

    void onRunning(Downloadable task);

    void onPause(Downloadable task);

    void onFinish(Downloadable task);

    void onError(Downloadable task, HttpException e);

    void onReset(Downloadable task);
}

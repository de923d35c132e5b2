package model;

import types.DownloadState;
import types.MediaType;

/**
 * A download that can be started, paused, restarted and reset, and asked how far it has got.
 */
public interface Downloadable {
    void start();

    void pause();

    void cancel();

    void restart();

    /**
     * Deletes the downloaded files and starts over from nothing.
     */
    void reset();

    void setListener(TaskListener listener);

    DownloadState getState();

    MediaType getType();

    long getSize();

    long getDownloadedBytes();

    long getTotalBytes();

    /**
     * Percentage from 0 to 100.
     */
    float getProgress();

    long getDurationHint();

    DownloadItem getCurrentItem();

    DownloadItem getSignalItem();

    String getSignalName();

    String getSignalPath();

    String getSignalFileName();

    String getSignalFullPath();
}

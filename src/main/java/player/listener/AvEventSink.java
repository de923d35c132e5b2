/*
 * Callback contract for audio and video events: toggling, visibility, raw data, playback progress,
 * errors, items added, updated or removed by path with a duration, and submission of a remote URL.
 */
package player.listener;

import app.room.LiveConstants;

public interface AvEventSink {
    void onToggle(boolean enable);

    void onVisibilityChanged(boolean visible);

    void onData(byte[] data);

    void onProgress(int position);

    void onError(String msg);

    void onTitle(String title);

    void onPath(String path);

    void onIndex(int position);

    void onItemAdded(String path, int duration);

    void onSubmit(String remoteUrl, LiveConstants.TransportProtocol protocol, LiveConstants.MediaKind quality, int duration);

    void onRemove(String path);

    void onUpdate(String path, int duration);
}

/*
 * Declares the single entry point that hands out the camera, video and room presenters. It also
 * registers AvEventSink observers, routes integer-typed events and messages, reports whether it is
 * initialized, and releases everything.
 */
package presenter;

import callback.Callback;

import camera.capture.LivePlayerController;

import player.listener.AvEventSink;

import app.publish.MediaServerInfo;

import bjy.rtc.RtcConstants;

public interface PresenterManager {

    boolean isInitialized();

    void addObserver(AvEventSink listener);

    void setPlayerCallback(RtcConstants.VideoStreamType callback);

    CameraPresenter getCameraPresenter();

    VideoPresenter getPlayerPresenter();

    LivePlayerController getRoomPresenter();

    void notifyEvent(int type, Callback callback);

    void notifyMessage(int type, MediaServerInfo model);

    void release();
}

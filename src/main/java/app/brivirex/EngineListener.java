/*
 * Abstract callbacks through which RtmpEngine reports errors, stream lifecycle changes, player
 * events, video size changes and frozen remote frames to the host.
 */
package app.brivirex;

import bjy.rtc.ErrorCode;

public abstract class EngineListener {
	public abstract void onError(ErrorCode code, String msg);

	public abstract void onStreamReady(String url, int sessionType);

	public abstract void onStreamFinished(String streamId, int sessionType);

	public abstract void onStreamStarted(String streamId, int sessionType);

	public abstract void onStreamStopped(String streamId, int sessionType);

	public abstract void onPlayerEvent(String streamId, int sessionType, int event);

	/**
	 * RtmpEngine passes 0 for fps at its one call site.
	 */
	public abstract void onVideoSizeChanged(int width, int height, int fps, int sessionType, String streamId);

	public abstract void onRemoteFrameFrozen(String uid);
}

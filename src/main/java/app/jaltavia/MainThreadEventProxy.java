/*
 * Wraps an RtcListener so that each callback is posted as a Runnable to a Handler and runs on that
 * handler's looper instead of on the caller's thread. Every override follows one pattern: check
 * that both the handler and the wrapped listener are set, then post a runnable that writes a log
 * line and calls the same listener method with the same arguments. Parameters are final so the
 * anonymous runnables can capture them. Handler.post queues in order, so events posted from one
 * thread reach the listener in the order they arrived, and each proxy method returns before the
 * listener runs.
 */
package app.jaltavia;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.rtc.error.LogUtil;
import rtc.stats.NetworkStats;

import rtc.core.RtcListener;
import rtc.core.RtcTypes;

import java.util.ArrayList;
import java.util.Arrays;

// Forwards every listener callback to the given handler's thread
public class MainThreadEventProxy implements RtcListener {
    /**
     * Static, so all proxies share one log tag; the runnables read it through getLogTag.
     */
    private static String logTag = "MainThreadProxyEventHan";
    /**
     * May be null; then every callback is dropped, with an error log only in onRemoteAudioVolume
     * and onRemoteVideoSize.
     */
    private Handler mainThreadHandler;
    /**
     * Assigned only in the constructor and never replaced in this class.
     */
    private RtcListener listener;

    /**
     * Accepts null for either argument without complaint; each callback checks both when it is
     * called.
     */
    public MainThreadEventProxy(Handler mainThreadHandler, RtcListener listener) {
        this.mainThreadHandler = mainThreadHandler;
        this.listener = listener;
    }

    /**
     * Static accessor used by the runnables; it reads the field when the runnable runs on the
     * handler thread, not when it was posted.
     */
    public static RtcListener getListener(MainThreadEventProxy proxy) {
        return proxy.listener;
    }

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public void onExitRoom() {
        // The null check runs on the calling thread. A post to a handler whose looper has already
        // quit returns false, and that result is ignored, so such an event is lost with no log.
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onScreenCaptureResumed()");
                    getListener(MainThreadEventProxy.this).onExitRoom();
                }
            });
        }
    }

    @Override
    public void onReconnecting() {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onScreenCaptureStarted()");
                    getListener(MainThreadEventProxy.this).onReconnecting();
                }
            });
        }
    }

    @Override
    public void onEnterRoom() {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onScreenCapturePaused()");
                    getListener(MainThreadEventProxy.this).onEnterRoom();
                }
            });
        }
    }

    /**
     * stats must be non-null, because toString is called on it inside the runnable, on the handler
     * thread, before the listener sees it.
     */
    @Override
    public void onNetworkStats(final NetworkStats stats) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Logs at verbose level through android.util.Log directly, instead of through
                    // LogUtil.
                    Log.v(getLogTag(), stats.toString());
                    getListener(MainThreadEventProxy.this).onNetworkStats(stats);
                }
            });
        }
    }

    @Override
    public void onReconnected() {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onConnectionRecovery");
                    getListener(MainThreadEventProxy.this).onReconnected();
                }
            });
        }
    }

    @Override
    public void onLocalAudioVolume(final int streamType) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onSendFirstLocalVideoFrame: streamType-" + streamType);
                    getListener(MainThreadEventProxy.this).onLocalAudioVolume(streamType);
                }
            });
        }
    }

    @Override
    public void onFirstVideoFrame(final String userId, final int cmdId, final int errCode, final int missed) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onMissCustomCmdMsg: userId-" + userId + ", cmdID-" + cmdId + ", errCode-" + errCode + ", missed-" + missed);
                    getListener(MainThreadEventProxy.this).onFirstVideoFrame(userId, cmdId, errCode, missed);
                }
            });
        }
    }

    @Override
    public void onRemoteAudioVolume(final String userId, final int reason) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onUserLeave: userId-" + userId + ", reason-" + reason);
                    getListener(MainThreadEventProxy.this).onRemoteAudioVolume(userId, reason);
                }
            });
        } else {
            // Logs both references, so the message shows which of the two was null.
            LogUtil.error(logTag, "onRemoteUserLeaveRoom mainHandler: " + mainThreadHandler + " listener: " + listener);
        }
    }

    @Override
    public void onRecvCustomCmdMsg(final String userId, final int cmdId, final int errCode, final byte[] data) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Arrays.toString writes every byte of data in decimal, so a large payload
                    // makes a long log line; null data logs as "null".
                    LogUtil.debug(getLogTag(), "onRecvSEIMsg: userId-" + userId + ", data-" + Arrays.toString(data));
                    // The same array is handed to the listener, not a copy, so changes the caller
                    // makes after posting are visible when the runnable runs.
                    getListener(MainThreadEventProxy.this).onRecvCustomCmdMsg(userId, cmdId, errCode, data);
                }
            });
        }
    }

    @Override
    public void onScreenCaptureStopped() {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onSendFirstLocalAudioFrame");
                    getListener(MainThreadEventProxy.this).onScreenCaptureStopped();
                }
            });
        }
    }

    @Override
    public void onConnectionLost() {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onConnectionLost");
                    getListener(MainThreadEventProxy.this).onConnectionLost();
                }
            });
        }
    }

    @Override
    public void onRecvSEIMsg(final String userId, final byte[] data) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onRecvSEIMsg: userId-" + userId + ", data-" + Arrays.toString(data));
                    getListener(MainThreadEventProxy.this).onRecvSEIMsg(userId, data);
                }
            });
        }
    }

    @Override
    public void onRemoteVideoSize(final String userId, final int streamType, final int width, final int height) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onFirstVideoFrame: uid-" + userId + ", width-" + width + ", height-" + height);
                    getListener(MainThreadEventProxy.this).onRemoteVideoSize(userId, streamType, width, height);
                }
            });
        } else {
            // As in onRemoteAudioVolume, a missing handler or listener is logged as an error here
            // instead of being dropped silently.
            LogUtil.error(logTag, "onFirstVideoFrame mainHandler: " + mainThreadHandler + " listener: " + listener);
        }
    }

    @Override
    public void onRemoteAudioAvailable(final String userId, final boolean available) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onUserSubStreamAvailable: uid-" + userId + ", available-" + available);
                    getListener(MainThreadEventProxy.this).onRemoteAudioAvailable(userId, available);
                }
            });
        }
    }

    @Override
    public void onRemoteVideoAvailable(final String userId, final boolean available) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The only runnable that checks the listener again before calling it; the
                    // others rely on the check made when posting.
                    if (getListener(MainThreadEventProxy.this) != null) {
                        LogUtil.debug(getLogTag(), "onUserVideoAvailable, uid:" + userId + ", available:" + available);
                        getListener(MainThreadEventProxy.this).onRemoteVideoAvailable(userId, available);
                    }
                }
            });
        }
    }

    @Override
    public void onCameraStarted() {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onTryToReconnect");
                    getListener(MainThreadEventProxy.this).onCameraStarted();
                }
            });
        }
    }

    @Override
    public void onUserEnter(final String userId) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // userId is joined into the log by string concatenation, so a null id logs as
                    // "null" and is still forwarded to the listener.
                    LogUtil.debug(getLogTag(), "onFirstAudioFrame: uid-" + userId);
                    getListener(MainThreadEventProxy.this).onUserEnter(userId);
                }
            });
        }
    }

    @Override
    public void onLatency(final long result) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onEnterRoom: result-" + result);
                    getListener(MainThreadEventProxy.this).onLatency(result);
                }
            });
        }
    }

    @Override
    public void onUserQuality(final String userId, final RtcTypes.ConnectionState state) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The state is logged through string concatenation, so a null state shows as
                    // "null" rather than throwing.
                    LogUtil.debug(getLogTag(), "onStreamConnectionChange: userId-" + userId + ", state-" + state);
                    getListener(MainThreadEventProxy.this).onUserQuality(userId, state);
                }
            });
        }
    }

    @Override
    public void onCustomEvent(final int errorCode, final String message, final Bundle bundle) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Logs at error level for every errorCode, then forwards message and bundle
                    // unchanged.
                    LogUtil.error(getLogTag(), "onError: errorCode-" + errorCode);
                    getListener(MainThreadEventProxy.this).onCustomEvent(errorCode, message, bundle);
                }
            });
        }
    }

    @Override
    public void onUserVoiceState(final String userId, final boolean available) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onUserAudioAvailable: uid-" + userId + ", available-" + available);
                    getListener(MainThreadEventProxy.this).onUserVoiceState(userId, available);
                }
            });
        }
    }

    @Override
    public void onError(final int reason) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Logs at info level, while most other callbacks here log at debug.
                    LogUtil.info(getLogTag(), "onLeaveRoom: reason-" + reason);
                    getListener(MainThreadEventProxy.this).onError(reason);
                }
            });
        }
    }

    @Override
    public void onUserExit(final String userId) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onRemoteUserEnterRoom: uid-" + userId);
                    getListener(MainThreadEventProxy.this).onUserExit(userId);
                }
            });
        }
    }

    @Override
    public void onWarning(final int reason) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(getLogTag(), "onScreenCaptureStopped: reason-" + reason);
                    getListener(MainThreadEventProxy.this).onWarning(reason);
                }
            });
        }
    }

    @Override
    public void onUserVolumes(final ArrayList<RtcTypes.KeyValuePair> volumes, final int reason) {
        if (mainThreadHandler != null && listener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Writes no log line. volumes is the caller's own ArrayList passed on without
                    // copying, so the listener sees it as it is when the runnable runs.
                    getListener(MainThreadEventProxy.this).onUserVolumes(volumes, reason);
                }
            });
        }
    }
}

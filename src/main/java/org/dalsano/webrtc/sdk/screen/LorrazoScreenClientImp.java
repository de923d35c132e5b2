/*
 * Implements the screen client by forwarding calls to native methods and tracking the attached
 * renderers. Each added renderer is wrapped in a native sink handle kept in an identity map.
 * removeRender and release both detach and then free those handles and drop them from the map. The
 * native client handle arrives through the constructor, while a separate reference set through
 * setNativeRef is released in release before all renderers are cleared.
 */
package org.dalsano.webrtc.sdk.screen;

import com.baijiayun.JniCommon;
import com.baijiayun.VideoSink;

import java.util.IdentityHashMap;

import org.dalsano.webrtc.sdk.LorrazoViewRenderer;
import org.dalsano.webrtc.sdk.bean.LorrazoStreamConfig;

import base.Keep;
import app.rtc.error.LogUtil;

public class LorrazoScreenClientImp extends LorrazoScreenClient{
    private static final String TAG = "DefaultSCObserver";
    private long nativePointer;
    private long nativeRef;
    /**
     * Keyed by object identity, not equals, and maps each renderer, usable here as a VideoSink, to
     * its native sink handle.
     */
    private final IdentityHashMap<VideoSink, Long> sinks = new IdentityHashMap<>();

    @Override
    public void addRender(LorrazoViewRenderer viewRenderer) {
        LogUtil.debug(TAG, "addRender(): [renderer] " + this + "  " + nativePointer + "  " + sinks.size());
        // Null is rejected before the lookup, and a renderer already present is skipped, so adding
        // it twice creates only one native sink.
        if (viewRenderer == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        if (!this.sinks.containsKey(viewRenderer)) {
            // Recording the handle before attaching it lets removeRender or clearRenders find and
            // free it later.
            long nativeSink = nativeWrapSink(viewRenderer);
            this.sinks.put(viewRenderer, nativeSink);
            nativeAddSink(nativeSink);
        }
    }

    private native void nativeAddSink(long sinkRef);

    @Override
    public void joinChannel(
            String token,
            String channelId,
            String userId,
            LorrazoStreamConfig streamConfig,
            int expectVideoCount) {
        nativeJoinChannel(token, channelId, userId, streamConfig, expectVideoCount);
    }

    private native void nativeJoinChannel(
            String appId,
            String channelId,
            String userId,
            LorrazoStreamConfig streamConfig,
            int expectVideoCount);

    private native void nativeLeaveRoom();

    private native void nativeCloseScreen();

    private native void nativeDisconnect();

    @Override
    public void disconnect() {
        nativeDisconnect();
    }

    private native void nativeRegisterObserver(LorrazoScreenClientObserver clientObserver);

    @Keep
    private void release() {
        // Zeroing the field after the release makes a repeated call skip
        // JniCommon.nativeReleaseRef.
        if (nativeRef != 0) {
            JniCommon.nativeReleaseRef(nativeRef);
            nativeRef = 0;
        }
        clearRenders();
    }

    private void clearRenders() {
        LogUtil.debug(TAG, "clearRender(): []" + " " + this
                + "  " + nativePointer);
        // Each handle is detached before it is freed, the same order removeRender uses; null
        // values are skipped.
        for (Long sinkPointer : sinks.values()) {
            if (sinkPointer == null) {
                continue;
            }
            nativeRemoveSink(sinkPointer);
            nativeFreeSink(sinkPointer);
        }
        // Emptying the map afterwards means a later removeRender finds nothing and cannot free a
        // sink twice.
        sinks.clear();
    }

    @Override
    public void registerObserver(LorrazoScreenClientObserver observer) {
        nativeRegisterObserver(observer);
    }

    private native void nativeRemoveSink(long sinkRef);

    private static native void nativeFreeSink(long sinkRef);

    private static native long nativeWrapSink(VideoSink sink);

    @Override
    public void removeRender(LorrazoViewRenderer viewRenderer) {
        LogUtil.debug(TAG, "removeRender(): [renderer] " + this + "  " + nativePointer + "  " + sinks.size());
        // Removing from the map first means a second call with the same renderer gets null and
        // does nothing; an unknown or null renderer is likewise a no-op.
        Long ptr = sinks.remove(viewRenderer);
        if (ptr != null) {
            nativeRemoveSink(ptr);
            nativeFreeSink(ptr);
        }
    }

    @Keep
    public LorrazoScreenClientImp(long nativePointer) {
        this.nativePointer = nativePointer;
    }

    @Keep
    public long getNativePointer() {
        return nativePointer;
    }

    @Keep
    public void setNativeRef(long nativeRef) {
        this.nativeRef = nativeRef;
    }

    public enum IceConnectionState {
        /**
         * 初始化完成
         */
        Inited,
        /**
         * ICE正在连接
         */
        Connecting,
        /**
         * ICE连接失败
         */
        Failed,
        /**
         * ICE连接断开
         */
        Disconnected,
        /**
         * ICE连接成功
         */
        Connected,
        /**
         * ICE连接关闭
         */
        Closed;

        /**
         * Returns the state corresponding to the given {@code stateIndex}.
         */
        @Keep("IceConnectionState")
        public static IceConnectionState fromIndex(int stateIndex) {
            // stateIndex must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
            return IceConnectionState.values()[stateIndex];
        }
    }

    /**
     * Callback set implemented by LorrazoScreenClientObserver, the type that registerObserver
     * accepts; onFailed and onError both carry a numeric code and a message.
     */
    public static interface ScreenVideoTrackObserver {
        @Keep("ScreenVideoTrackObserver")
        void onInited();

        /**
         * Triggered when the {@link IceConnectionState} changes.
         */
        @Keep("ScreenVideoTrackObserver")
        void onIceConnectionStateChanged(final IceConnectionState state);

        @Keep("ScreenVideoTrackObserver")
        void onConnecting();

        @Keep("ScreenVideoTrackObserver")
        void onConnected();

        @Keep("ScreenVideoTrackObserver")
        void onClosed();

        @Keep("ScreenVideoTrackObserver")
        void onTrackEnabled(final boolean isEnabled);

        @Keep("ScreenVideoTrackObserver")
        void onTrackMuted(final boolean isMuted);

        @Keep("ScreenVideoTrackObserver")
        void onFailed(final int code, final String message);
        @Keep("ScreenVideoTrackObserver")
        void onError(final int code, final String message);

        @Keep("ScreenVideoTrackObserver")
        void onDisconnected();
    }
}

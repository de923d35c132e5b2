/*
 * Defines the abstract engine API and the helpers its implementations share: a lazily created,
 * process-wide RtcEngineImpl singleton, a static weak reference to the application context, and
 * VideoView, which builds the renderer for one engine type and routes fit-mode changes to it.
 * getInstance stores the application context that configure later hands to LogUtil, so getInstance
 * has to run before configure. configure also picks the engine type that getEngineType reports,
 * and zipLogs forwards the LogUtil zip result to an InitCallback.
 */
package app.brivirex;

import android.content.Context;
import android.view.View;

import app.jaltavia.RenderViewProxy;
import app.rtc.LogUtil;

import bjy.rtc.RtcConstants;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import live.player2.VideoPlayer;

import p9.RendererTypes;

import rtc.core.RenderView;
import rtc.core.RtcTypes;

import rtc.stats.ErrorCode;

/**
 * Wrapper class for different engine.
 */
public abstract class RtcEngine {
    public RtcEngineObserver eventHandler = null;
    public BaseRtcAdapter adapter = null;
    public boolean enabled;
    /**
     * Set only by configure, and only when the map has an extra_params entry; otherwise the
     * previous value, initially null, stays.
     */
    public String extraParams;

    /**
     * Set only by getInstance; configure dereferences it, so configure throws NullPointerException
     * if getInstance never ran.
     */
    public static WeakReference<Context> appContext;

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread cannot see a
     * non-null reference to an RtcEngineImpl that is not yet fully constructed.
     */
    private static volatile RtcEngineImpl instance;

    /**
     * Creates the instance once; later calls return it and never touch their context argument, so
     * only a null context on a first call throws.
     */
    public static RtcEngineImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (RtcEngineImpl.class) {
                // Runs for each thread that saw a null instance, even one that loses the race, so
                // the stored context comes from the last such thread to take the lock.
                appContext = new WeakReference<>(context.getApplicationContext());
                if (instance == null) {
                    instance = new RtcEngineImpl();
                }
            }
        }
        return instance;
    }

    public interface InitCallback {
        void onSuccess(String[] logFiles);
        void onError(ErrorCode error, Exception exception);
    }

    public static class VideoSize {
        public int width;
        public int height;

        public VideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Holds one renderer chosen by engine type at construction; renderView is the view the engine
     * draws into and stays null for any type the constructor does not handle.
     */
    public static class VideoView {
        public VideoPlayer videoRenderer;

        private boolean mirror = false;
        private RenderModeCallback listener;
        private int renderMode = 0;
        private RtcConstants.RenderMode fitMode;
        private RtcConstants.EngineType engineType;
        private android.view.SurfaceView agoraView;
        private android.view.SurfaceView tencentSurface;
        private RenderView brtcRenderer;

        // render view used by the Tencent and BRTC engines
        public View renderView;

        public interface RenderModeCallback {
            public void onRenderModeChanged(VideoView view, RtcConstants.RenderMode mode);
        }

        /**
         * Only the view for the given engine type is created. The mirror argument is used only by
         * the BJY player. For the Agora type no view is built here, so getSurfaceView returns
         * null for it.
         */
        public VideoView(Context context, boolean mirror, RtcConstants.EngineType engineType) {
            // The checks are separate ifs on one value, so at most one branch runs; any other
            // engine type leaves every renderer field and renderView null.
            this.engineType = engineType;
            if (engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BJY) {
                videoRenderer = new VideoPlayer(context, mirror);
                renderView = videoRenderer.getView();
            }
            if (engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT) {
                tencentSurface = new android.view.SurfaceView(context);
                // The TXCloudVideoView wraps the surface created just above, and that raw surface
                // is what getDisplayView and getSurfaceView later return.
                renderView = new com.tencent.rtmp.ui.TXCloudVideoView(tencentSurface);
                tencentSurface.setVisibility(View.VISIBLE);
            }

            if (engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_TRTC
                    || engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_LORRAZO) {
                brtcRenderer = new RenderViewProxy(context);
                // Both BRTC types start in fill mode; a later fit-mode change reaches this
                // renderer only through the RenderModeCallback listener.
                brtcRenderer.setFillMode(RtcTypes.FillMode.BRTCVideoFillMode_Fill);
                renderView = brtcRenderer.getView();
            }
        }

        public void setListener(RenderModeCallback listener) {
            this.listener = listener;
        }

        /**
         * Afterwards renderView is null, so setFitMode returns early and getBrtcRenderer and
         * getTencentView return null; a second call finds nothing left to clear.
         */
        public void release() {
            if (videoRenderer != null) {
                videoRenderer.getDateFormat();
                videoRenderer = null;
            }

            renderView = null;
        }

        public RenderView getBrtcRenderer() {
            if (renderView != null && (engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_TRTC
                    || engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_LORRAZO)) {
                return brtcRenderer;
            }
            return null;
        }

        /**
         * For BJY_ENGINE_TYPE_TENCENT this returns the raw surface from getSurfaceView, not the
         * TXCloudVideoView held in renderView; every other type gets renderView, which may be
         * null.
         */
        public View getDisplayView() {
            if (engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT) {
                return getSurfaceView();
            } else {
                return renderView;
            }
        }

        public RtcConstants.RenderMode getFitMode() {
            return fitMode;
        }

        public View getSurfaceView() {
            // The BRTC types have no case here and fall through to return null, even though they
            // have a renderView.
            switch (engineType) {
                case BJY_ENGINE_TYPE_BJY:
                    return videoRenderer != null ? videoRenderer.getView() : null;
                case BJY_ENGINE_TYPE_AGORA:
                    return agoraView;
                case BJY_ENGINE_TYPE_TENCENT:
                    // The surface made in the constructor takes precedence; the child views of the
                    // TXCloudVideoView are queried only when it is null.
                    if (null != tencentSurface) {
                        return tencentSurface;
                    } else if (renderView != null) {
                        android.view.View v1 = ((com.tencent.rtmp.ui.TXCloudVideoView) renderView).getGLSurfaceView();
                        android.view.View v2 = ((com.tencent.rtmp.ui.TXCloudVideoView) renderView).getSurfaceView();
                        android.view.View v3 = ((com.tencent.rtmp.ui.TXCloudVideoView) renderView).getVideoView();

                        // Prefers the surface view, then the GL surface view, then the video view:
                        // with v2 null and v1 set, v1 is returned, and all three null gives null.
                        return (v2 != null) ? v2 : ((v1 != null) ? v1 : ((v3 != null) ? v3 : null));
                    }
            }
            return null;
        }

        public int getRenderMode() {
            return renderMode;
        }

        public com.tencent.rtmp.ui.TXCloudVideoView getTencentView() {
            if (renderView != null
                    && engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT) {
                return ((com.tencent.rtmp.ui.TXCloudVideoView)renderView);
            }
            return null;
        }

        public void setMirror(boolean mirror) {
            this.mirror = mirror;
        }

        /**
         * Returns without recording the mode when renderView is null, which covers every view
         * after release and every engine type the constructor does not build.
         */
        public void setFitMode(RtcConstants.RenderMode mode) {
            if (renderView == null) return;

            fitMode = mode;

            RendererTypes.ScaleType scaleType;
            // Only BJYRtcRenderModeFit maps to aspect fit; any other mode, null included, becomes
            // aspect fill, though only the BJY case below uses the result.
            if (fitMode == RtcConstants.RenderMode.BJYRtcRenderModeFit) {
                scaleType = RendererTypes.ScaleType.SCALE_ASPECT_FIT;
            } else {
                scaleType = RendererTypes.ScaleType.SCALE_ASPECT_FILL;
            }
            switch (engineType) {
                case BJY_ENGINE_TYPE_BJY:
                    if (videoRenderer != null && (videoRenderer instanceof VideoPlayer)) {
                        // The stored mirror flag is pushed to the player here, since setMirror
                        // alone does not touch it; call setMirror before setFitMode for it to take
                        // effect.
                        videoRenderer.setMirror(mirror);
                        videoRenderer.setScalingType(scaleType);
                    }
                    break;
                case BJY_ENGINE_TYPE_TENCENT:
                case BJY_ENGINE_TYPE_BRTC_LORRAZO:
                case BJY_ENGINE_TYPE_BRTC_TRTC:
                    // These engine types apply the mode only through the listener; with none set,
                    // the mode is kept in fitMode but not passed on.
                    if (listener != null) {
                        listener.onRenderModeChanged(this, mode);
                    }
                    break;
            }
        }

        public void setRenderMode(int i) {
            this.renderMode = i;
        }
    }

    private RtcConstants.EngineType engineType = RtcConstants.EngineType.BJY_ENGINE_TYPE_BJY;

    public abstract int initialize(Map<String, Object> params);
    public abstract void release();
    public abstract void startPreview();
    public abstract void stopPreview();
    public abstract void setVideoSize(int x, int y, int vwidth, int vheight);
    public abstract void setRotation(RtcConstants.VideoRotation rect);
    public abstract void setLocalView(int streamId, View view);
    public abstract void setRole(RtcConstants.VideoRotation role);
    public abstract void startPreview(VideoView localVideo);
    public abstract void subscribe(String streamid);
    public abstract int enableAudio(final RtcConstants.VideoStreamType role);
    public abstract void playStream(String streamid, VideoView remoteVideo, int renderMode);
    public abstract boolean isInitialized();
    public abstract void setEventListener(RtcEngineObserver handler);
    public abstract void startRecording();
    public abstract boolean isPreviewing();
    public abstract boolean isJoined();
    public abstract void publishStream(String publishId, boolean unpublish, boolean isShare, int i);
    public abstract boolean isMuted();
    public abstract void joinChannel(String channelName, int userId);
    public abstract void leaveChannel();

    public abstract void setAudioProfile(RtcConstants.MirrorMode audioProfile);
    public abstract void setVideoProfile(RtcConstants.MirrorMode audioProfile);
    public abstract RtcConstants.MirrorMode getVideoProfile();

    public abstract VideoSize getBitrateTable();

    public abstract void destroy();

    public abstract void setVolumeScale(float ratio);

    public abstract boolean isVideoEnabled();

    public abstract void setMirror(int mirrorX, int mirrorY);

    public abstract void setMuted(boolean mute);

    public abstract void setRenderMode(int renderMode);
    public abstract void setBrightness(float brightness);

    public abstract void setLogLevel(String tmpFilePath, int level);
    public abstract void setRemoteView(String streamid, VideoView remoteVideo, int renderMode);
    public abstract boolean isPublishing();
    public abstract void muteLocal(String streamid, boolean muteaudio, int videomute);
    public abstract void muteRemote(String streamid, boolean muteaudio, int videomute);
    public abstract void setSpeakerOn(boolean enable);
    public abstract void setCameraEnabled(boolean enabled);
    public abstract int getNetworkQuality(boolean rx0Tx1);
    public abstract String getSdkVersion();
    public abstract void setAudioMute(boolean muteVideo, boolean muteAudio);
    public abstract boolean isSpeaking(String streamId, int audioRxtVideo2);

    public abstract boolean isConnected();

    public abstract int getAudioLevel(boolean sender);

    public abstract boolean updateStreams(List<Map<String, Object>> mediaServers);

    public abstract int getBitrate(boolean sender);

    public abstract void setAutoSubscribe(boolean enable);

    public abstract int sendMessage(String streamId, int audioOrVideo, RtcConstants.VideoStreamType type);

    public abstract int getVolume(boolean sender);

    public abstract int getStreamId();

    public abstract void setStreamId(int streamId);

    public abstract VideoView createVideoView(boolean local);

    public abstract String getSessionId();

    public RtcConstants.EngineType getEngineType() {
        return engineType;
    }

    /**
     * Returns false and changes nothing for an empty map; a null map throws NullPointerException.
     */
    public boolean configure(Map<String, Object> params) {
        if (params.isEmpty()) return false;

        // A missing engine_type entry sets engineType to null, and a value of another type throws
        // ClassCastException before extra_params is read.
        engineType = (RtcConstants.EngineType) params.get("engine_type");
        Object extraParamsObj = params.get("extra_params");
        if (extraParamsObj != null) {
            extraParams = String.valueOf(extraParamsObj);
        }

        // A LogUtil setup failure is only logged; configure still returns true.
        if (!LogUtil.initialize(appContext.get())) {
            LogUtil.error("BJYRtcEngine", "Fatal error to initialize log utility");
        }

        return true;
    }

    /**
     * Zips the log files through LogUtil and forwards the result.
     *
     * @param callback InitCallback, notify the success or error statement
     */
    public static void zipLogs(final Context context, final InitCallback callback) {
        // Forwards both outcomes unchanged; callback is dereferenced only when LogUtil calls back,
        // so a null callback fails then, not here.
        LogUtil.zipLogs(context, new LogUtil.ZipCallback() {
            @Override
            public void onSuccess(String[] logFiles) {
                callback.onSuccess(logFiles);
            }

            @Override
            public void onError(ErrorCode error, Exception e) {
                callback.onError(error, e);
            }
        });
    }
}

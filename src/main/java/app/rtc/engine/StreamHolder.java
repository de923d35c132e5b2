package app.rtc.engine;

import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.VideoSink;

import org.dalsano.webrtc.sdk.LorrazoStream;
import org.dalsano.webrtc.sdk.LorrazoViewRenderer;

import rtc.core.RtcTypes;
import rtc.stats.StreamStateHolder;

/**
 * One user's stream in the BRTC engine: the Lorrazo stream once it is there, its state, and the
 * view it renders into. The view survives a stream change: setting a new stream moves the sinks
 * from the old stream to the new one.
 */
public class StreamHolder {
    private final StreamStateHolder stateHolder;
    private LorrazoStream stream;
    private boolean subscribed;
    private RtcTypes.StreamType streamType = RtcTypes.StreamType.BRTCVideoStreamTypeBig;
    private ViewGroup container;
    private LorrazoViewRenderer renderer;
    private VideoSinkAdapterHolder filter;
    private VideoSink frameSink;
    private RtcTypes.FillMode fillMode = RtcTypes.FillMode.BRTCVideoFillMode_Fit;
    private int rotation;

    public StreamHolder(String streamId, String userId) {
        stateHolder = new StreamStateHolder(streamId, userId);
    }

    public StreamStateHolder getStateHolder() {
        return stateHolder;
    }

    public LorrazoStream getStream() {
        return stream;
    }

    /**
     * Replaces the stream; the render sinks leave the old stream and join the new one.
     */
    public void setStream(LorrazoStream stream) {
        if (this.stream == stream) {
            return;
        }
        detachSinks();
        this.stream = stream;
        attachSinks();
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public RtcTypes.StreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(RtcTypes.StreamType streamType) {
        this.streamType = streamType;
    }

    public boolean isLive() {
        return stateHolder.isLive();
    }

    public void setLive(boolean live) {
        stateHolder.setLive(live);
    }

    public boolean isAudioMuted() {
        return stateHolder.isAudioMuted();
    }

    public void setAudioMuted(boolean muted) {
        stateHolder.setAudioMuted(muted);
    }

    public boolean isVideoMuted() {
        return stateHolder.isVideoMuted();
    }

    public void setVideoMuted(boolean muted) {
        stateHolder.setVideoMuted(muted);
    }

    /**
     * Renders the stream into the view, which must be a ViewGroup, and hands every frame to
     * frameSink too. A null view removes the renderer and the sink.
     */
    public void setRenderView(View view, VideoSink frameSink) {
        detachSinks();
        if (renderer != null) {
            renderer.o();
            if (container != null) {
                container.removeView(renderer);
            }
        }
        renderer = null;
        filter = null;
        container = null;
        this.frameSink = null;
        if (!(view instanceof ViewGroup)) {
            return;
        }
        container = (ViewGroup) view;
        renderer = new LorrazoViewRenderer(view.getContext());
        renderer.g(null, null);
        container.addView(renderer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A filter the view carries (see RenderViewProxy.setFilter) keeps the view's own fill mode
        // and rotation; otherwise the holder's settings apply.
        Object tag = view.getTag();
        if (tag instanceof VideoSinkAdapterHolder) {
            filter = (VideoSinkAdapterHolder) tag;
        } else {
            filter = new VideoSinkAdapterHolder(fillMode);
            filter.setRotation(rotation);
        }
        filter.setTarget(renderer);
        this.frameSink = frameSink;
        attachSinks();
    }

    public void setFillMode(RtcTypes.FillMode fillMode) {
        this.fillMode = fillMode;
        if (filter != null) {
            filter.setFillMode(fillMode);
        }
    }

    /**
     * The rotation of the rendered video as an index of RtcTypes.VideoRotation.
     */
    public void setVolume(int rotation) {
        this.rotation = rotation;
        if (filter != null) {
            filter.setRotation(rotation);
        }
    }

    private void attachSinks() {
        if (stream == null) {
            return;
        }
        if (filter != null) {
            stream.c(filter);
        }
        if (frameSink != null) {
            stream.c(frameSink);
        }
    }

    private void detachSinks() {
        if (stream == null) {
            return;
        }
        if (filter != null) {
            stream.A(filter);
        }
        if (frameSink != null) {
            stream.A(frameSink);
        }
    }
}

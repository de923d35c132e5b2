package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import player.api.GestureListener;
import player.api.PlayerControl;
import player.ui.BaseComponent;

/**
 * The view a VOD player draws into. It holds the video surface, sized to the video by the scale
 * mode, and the UI components laid over it. The player passes its events on through the
 * dispatch methods; touches go to the components that handle gestures; events and state the
 * components send back go to the player through the Callback.
 */
public class BJYPlayerView extends FrameLayout implements BaseComponent.Host {
    /**
     * Scale modes: fit the whole video in, fill the view cropping the video, or stretch it.
     */
    public static final int SCALE_FIT = 0;
    public static final int SCALE_FILL = 1;
    public static final int SCALE_STRETCH = 2;

    private final SurfaceView surfaceView;
    private final FrameLayout componentLayer;
    private final List<BaseComponent> components = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private PlayerControl player;
    private Callback callback;
    private int scaleMode = SCALE_FIT;
    private int videoWidth;
    private int videoHeight;

    /**
     * The player behind the view.
     */
    public interface Callback {
        /**
         * An event a component sent, e.g. -80004 play or -80015 retry.
         */
        void onComponentEvent(int eventCode, Bundle bundle);

        /**
         * State a component kept, e.g. the position a gesture sought to.
         */
        void onSaveState(Bundle bundle);
    }

    public BJYPlayerView(Context context) {
        this(context, null);
    }

    public BJYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        componentLayer = new FrameLayout(context);
        addView(componentLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (GestureListener listener : gestureListeners()) {
                    listener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (GestureListener listener : gestureListeners()) {
                    listener.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (GestureListener listener : gestureListeners()) {
                    listener.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (GestureListener listener : gestureListeners()) {
                    listener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Called by the player when it takes this view; components get the player.
     */
    public void attachPlayer(PlayerControl player) {
        this.player = player;
        for (BaseComponent component : components) {
            component.onAttach(player);
        }
    }

    /**
     * Adds a component on top of the others.
     */
    public void addComponent(BaseComponent component) {
        if (components.contains(component)) {
            return;
        }
        components.add(component);
        component.setHost(this);
        componentLayer.addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (player != null) {
            component.onAttach(player);
        }
    }

    public void removeComponent(BaseComponent component) {
        if (components.remove(component)) {
            componentLayer.removeView(component.getView());
            component.setHost(null);
            component.onRelease();
        }
    }

    /**
     * The component added under this name, or null.
     */
    public BaseComponent getComponent(String componentName) {
        for (BaseComponent component : components) {
            if (componentName != null && componentName.equals(component.getComponentName())) {
                return component;
            }
        }
        return null;
    }

    /**
     * A player event (-99xxx) goes where the components take the player's state and buffering events.
     */
    public void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        for (BaseComponent component : new ArrayList<>(components)) {
            component.onStateChanged(eventCode, bundle);
        }
    }

    public void dispatchStateEvent(int stateCode, Bundle bundle) {
        for (BaseComponent component : new ArrayList<>(components)) {
            component.onStateChanged(stateCode, bundle);
        }
    }

    /**
     * A player error (-88xxx) goes to onPlayerEvent, the member where the components show an error (the error
     * panel shows it, loading and gestures stop).
     */
    public void dispatchErrorEvent(int errorCode, Bundle bundle) {
        for (BaseComponent component : new ArrayList<>(components)) {
            component.onPlayerEvent(errorCode, bundle);
        }
    }

    /**
     * SCALE_FIT, SCALE_FILL or SCALE_STRETCH.
     */
    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        layoutSurface();
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        layoutSurface();
    }

    /**
     * Removes every component and forgets the player.
     */
    public void release() {
        for (BaseComponent component : new ArrayList<>(components)) {
            removeComponent(component);
        }
        player = null;
        callback = null;
    }

    @Override
    public void onComponentEvent(BaseComponent component, int eventCode, Bundle bundle) {
        if (callback != null) {
            callback.onComponentEvent(eventCode, bundle);
        }
    }

    @Override
    public void onSaveState(BaseComponent component, Bundle bundle) {
        if (callback != null) {
            callback.onSaveState(bundle);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (GestureListener listener : gestureListeners()) {
                listener.onReset();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::layoutSurface);
    }

    private List<GestureListener> gestureListeners() {
        List<GestureListener> listeners = new ArrayList<>();
        for (BaseComponent component : components) {
            if (component instanceof GestureListener) {
                listeners.add((GestureListener) component);
            }
        }
        return listeners;
    }

    /**
     * Sizes the surface to the video: fitted inside, covering the view, or stretched over it.
     */
    private void layoutSurface() {
        int width = getWidth();
        int height = getHeight();
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        if (width <= 0 || height <= 0 || videoWidth <= 0 || videoHeight <= 0 || scaleMode == SCALE_STRETCH) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            float scaleX = (float) width / videoWidth;
            float scaleY = (float) height / videoHeight;
            float scale = scaleMode == SCALE_FILL ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        }
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
    }
}

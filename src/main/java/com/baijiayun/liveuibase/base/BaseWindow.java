package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.image.ThemeColors;
import app.util.ToastUtils;

/**
 * A panel of the room screen made of views. The subclass builds its content in onCreateView;
 * unless it asks for its own view (setUseCustomView), the content sits in a frame that gets the
 * theme background (unless customBackground is set). The host adds getView() where the panel
 * shows and hears through the close listener when the panel asks to be closed.
 */
public abstract class BaseWindow {

    /**
     * Told when the window asks its host to close it.
     */
    public interface OnCloseListener {
        void onClose();
    }

    private final Context windowContext;
    /**
     * The root view of the window, ready once the constructor has run.
     */
    public View view;
    public OnCloseListener closeListener;
    /**
     * Set by a subclass that gives its content its own background.
     */
    public boolean customBackground;
    private boolean useCustomView;
    private boolean autoDismiss;

    public BaseWindow(Context context) {
        this.windowContext = context;
        View content = onCreateView(context);
        if (useCustomView) {
            view = content;
        } else {
            FrameLayout frame = new FrameLayout(context);
            frame.addView(content);
            view = frame;
        }
        if (!customBackground) {
            view.setBackground(ThemeColors.buildIconDrawable(context));
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onViewDetached();
            }
        });
    }

    /**
     * Builds the content of the window; called once, from the constructor.
     */
    public abstract View onCreateView(Context context);

    /**
     * With true the view from onCreateView is the whole window, without the base frame.
     */
    public void setUseCustomView(boolean useCustomView) {
        this.useCustomView = useCustomView;
    }

    public View getView() {
        return view;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * With true the window asks its host to close it once its view is detached from the screen.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Called when the view of the window is detached; an auto-dismissing window asks to be closed.
     */
    public void onViewDetached() {
        if (autoDismiss) {
            close();
        }
    }

    /**
     * Asks the host to close the window.
     */
    public void close() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Whether the user may manage the content of the window; no one by default.
     */
    public boolean isAdmin() {
        return false;
    }

    public String getString(int resId) {
        return windowContext.getString(resId);
    }

    public void showToast(String text) {
        ToastUtils.showToast(windowContext, text, 0);
    }

    /**
     * Releases the window once its host has removed it.
     */
    public void onDestroy() {
        closeListener = null;
    }
}

/*
 * Wraps one click or show listener behind a stable holder that a dialog can keep as its own
 * listener, forwarding each event only while a delegate is set. Build it with ofClick or ofShow,
 * register the holder itself on the dialog, then call bindTo. When the dialog's window detaches,
 * both delegates are set to null, so the holder drops its references to the wrapped listeners and
 * later events are ignored.
 */
package app.image;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * dialog监听器
 */
public final class DialogListenerHolder implements DialogInterface.OnClickListener, DialogInterface.OnShowListener {
    /**
     * Only one of these two fields is set by a factory; the other stays null until a static setter
     * fills it.
     */
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnClickListener clickListener;

    private DialogListenerHolder(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private DialogListenerHolder(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * 设置点击监听器
     */
    public static DialogInterface.OnClickListener setClickListener(DialogListenerHolder holder, DialogInterface.OnClickListener listener) {
        holder.clickListener = listener;
        return listener;
    }

    /**
     * 设置显示监听器
     */
    public static DialogInterface.OnShowListener setShowListener(DialogListenerHolder holder, DialogInterface.OnShowListener listener) {
        holder.showListener = listener;
        return listener;
    }

    /**
     * 点击监听器
     */
    public static DialogListenerHolder ofClick(DialogInterface.OnClickListener listener) {
        return new DialogListenerHolder(listener);
    }

    /**
     * 显示监听器
     */
    public static DialogListenerHolder ofShow(DialogInterface.OnShowListener listener) {
        return new DialogListenerHolder(listener);
    }

    /**
     * 绑定到dialog，窗口分离时清空监听器
     */
    public void bindTo(Dialog dialog) {
        // Needs the dialog's window to exist, since getWindow() is dereferenced directly.
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {

            }

            @Override
            public void onWindowDetached() {
                // Clearing both delegates means any later click or show reaches the null checks
                // below and does nothing.
                setClickListener(DialogListenerHolder.this, null);
                setShowListener(DialogListenerHolder.this, null);
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Forwards only while a delegate is set; after detach this is a no-op.
        if (clickListener != null) {
            clickListener.onClick(dialog, which);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (showListener != null) {
            showListener.onShow(dialog);
        }
    }
}

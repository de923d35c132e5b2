/*
 * Forwards dialog click and show callbacks to replaceable inner listeners, skipping any that are
 * unset. A wrapper is made through ofClickListener or ofShowListener, the static setters swap
 * either inner listener, and attachToDialog clears both once the dialog's decor view leaves its
 * window, after which the forwarding methods do nothing.
 */
package app.color;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * A wrapper class which can wrap dialog click and show listener.
 *
 */
public final class DialogListeners implements DialogInterface.OnClickListener,DialogInterface.OnShowListener {

    /**
     * Null means clicks are ignored; set by the constructor, setClickListener or the detach
     * callback.
     */
    private DialogInterface.OnClickListener clickListener;
    private DialogInterface.OnShowListener showListener;

    private DialogListeners(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns the listener it was given, not the wrapper, so the call can sit inline where a
     * listener is expected.
     */
    public static DialogInterface.OnClickListener setClickListener(DialogListeners listeners, DialogInterface.OnClickListener clickListener) {
        listeners.clickListener = clickListener;
        return clickListener;
    }

    public static DialogInterface.OnShowListener setShowListener(DialogListeners listeners, DialogInterface.OnShowListener showListener) {
        listeners.showListener = showListener;
        return showListener;
    }

    /**
     * Only the click listener is set; the show listener stays null until setShowListener is
     * called.
     */
    public static DialogListeners ofClickListener(DialogInterface.OnClickListener clickListener) {
        return new DialogListeners(clickListener);
    }

    public static DialogListeners ofShowListener(DialogInterface.OnShowListener showListener) {
        return new DialogListeners(showListener);
    }

    private ViewTreeObserver.OnWindowAttachListener detachHandler;

    /**
     * Clears both wrapped listeners once the dialog's window is detached.
     */
    public void attachToDialog(Dialog dialog) {
        // Needs a dialog whose getWindow() is not null; the observer callback keeps a reference to
        // this wrapper.
        dialog.getWindow().getDecorView().getViewTreeObserver()
              .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                  @Override
                  public void onWindowAttached() {

                  }

                  @Override
                  public void onWindowDetached() {
                      // Dropping both references turns later onClick and onShow calls into no-ops
                      // and stops the wrapper from holding the inner listeners.
                      setClickListener(DialogListeners.this, null);
                      setShowListener(DialogListeners.this, null);
                  }
              });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (clickListener != null) {
            clickListener.onClick(dialog, which);
        }
    }

    private DialogListeners(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (this.showListener != null) {
            this.showListener.onShow(dialog);
        }
    }
}

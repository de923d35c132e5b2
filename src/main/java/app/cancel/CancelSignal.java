/*
 * Abstract cancellation holder that pairs a settable cancelled flag with a list of Cancelable
 * listeners, which cancelAll notifies in insertion order; subclasses supply onCancel.
 */
package app.cancel;

import app.annotation.MainThreadAnnotation;
import app.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CancelSignal {
    private boolean cancelled;

    private CopyOnWriteArrayList<Cancelable> listeners = new CopyOnWriteArrayList<>();

    public CancelSignal(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void addListener(@NonNull Cancelable cancelable) {
        listeners.add(cancelable);
    }

    @MainThreadAnnotation
    public final boolean isCancelled() {
        return cancelled;
    }

    @MainThreadAnnotation
    public final void cancelAll() {
        // Loops over a snapshot of the copy-on-write list, so listeners added or removed during a
        // cancel call do not break the loop; the cancelled flag is left unchanged.
        for (Cancelable cancelable : listeners) {
            cancelable.cancel();
        }
    }

    public void removeListener(@NonNull Cancelable cancelable) {
        listeners.remove(cancelable);
    }

    @MainThreadAnnotation
    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @MainThreadAnnotation
    public abstract void onCancel();
}

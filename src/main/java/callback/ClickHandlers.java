package callback;

import android.view.View;

/**
 * Click listener of the data bindings: hands each click on to the binding, together with the
 * source id the binding gave this listener, so that one onClick serves several views.
 */
public final class ClickHandlers implements View.OnClickListener {

    private final Listener listener;
    private final int sourceId;

    public ClickHandlers(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId, view);
    }

    /**
     * Implemented by the binding that owns the clicked views.
     */
    public interface Listener {
        void onClick(int sourceId, View view);
    }

    /**
     * The same callback under the name some bindings implement.
     */
    public interface ClickListener extends Listener {
    }
}

package app.color;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Wraps a layout's root view and caches the views looked up by id. findView selects a view and
 * returns the wrapper, so one call can be chained with an action on that view; getView hands out
 * the selected view itself.
 */
public class CachedViewWrapper {
    private final View root;
    private final SparseArray<View> views = new SparseArray<>();
    private View current;

    private CachedViewWrapper(View root) {
        this.root = root;
        this.current = root;
    }

    public static CachedViewWrapper wrap(View root) {
        return new CachedViewWrapper(root);
    }

    /**
     * Selects the view with the given id under the root; a view found once is kept, so later calls
     * skip the search. An unknown id selects null, and the actions below then do nothing.
     */
    public CachedViewWrapper findView(int id) {
        View view = views.get(id);
        if (view == null && root != null) {
            view = root.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        current = view;
        return this;
    }

    /**
     * The view chosen by the last findView, or the root before any lookup, as the type the caller
     * assigns it to.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView() {
        return (T) current;
    }

    public CachedViewWrapper show() {
        return setVisibility(View.VISIBLE);
    }

    public CachedViewWrapper hide() {
        return setVisibility(View.GONE);
    }

    public CachedViewWrapper setVisibility(int visibility) {
        if (current != null) {
            current.setVisibility(visibility);
        }
        return this;
    }

    public CachedViewWrapper setEnabled(boolean enabled) {
        if (current != null) {
            current.setEnabled(enabled);
        }
        return this;
    }

    public CachedViewWrapper setOnClickListener(View.OnClickListener listener) {
        if (current != null) {
            current.setOnClickListener(listener);
        }
        return this;
    }

    public CachedViewWrapper setBackground(Drawable background) {
        if (current != null) {
            current.setBackground(background);
        }
        return this;
    }

    /**
     * Sets the text when the selected view is a TextView (EditText and Button included).
     */
    public CachedViewWrapper setText(CharSequence text) {
        if (current instanceof TextView) {
            ((TextView) current).setText(text);
        }
        return this;
    }

    /**
     * Sets the text colours when the selected view is a TextView.
     */
    public CachedViewWrapper setTextColors(ColorStateList colors) {
        if (current instanceof TextView) {
            ((TextView) current).setTextColor(colors);
        }
        return this;
    }

    /**
     * Sets the image when the selected view is an ImageView.
     */
    public CachedViewWrapper setImageDrawable(Drawable drawable) {
        if (current instanceof ImageView) {
            ((ImageView) current).setImageDrawable(drawable);
        }
        return this;
    }
}

/*
 * Wraps the relative_text layout, whose RelativeLayout root holds one label text view, in a typed
 * binding. inflate builds the tree and passes its root to bind. bind checks only the label id and
 * throws with its resource name if that view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RelativeTextBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    /**
     * Refers to the same RelativeLayout as root, since bind passes rootLayout for both; the root
     * is therefore reachable both as this public field and through getRoot.
     */
    @NonNull
    public final RelativeLayout contentRoot;

    @NonNull
    public final TextView label;

    private RelativeTextBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout contentRoot,
            @NonNull TextView label) {
        this.root = root;
        this.contentRoot = contentRoot;
        this.label = label;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RelativeTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RelativeTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so this returns the RelativeLayout root that bind casts; attaching
        // below needs a non-null parent.
        View root = inflater.inflate(AppResources.LayoutIds.relative_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RelativeTextBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
            // ClassCastException before label is checked.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = AppResources.ViewIds.label;
            TextView label = rootView.findViewById(id);
            if (label == null) {
                break missingId;
            }

            return new RelativeTextBinding(rootLayout, rootLayout, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

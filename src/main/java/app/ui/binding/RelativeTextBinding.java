package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.AppResources;
import c5.c_2;
import g0.o0_2;
import g0.q0_2;

/**
 * Binds the relative_text layout. Its root is stored both as root and as contentRoot, so f() and
 * contentRoot return the same RelativeLayout.
 */
public final class RelativeTextBinding implements c_2 {
    @o0_2
    private final RelativeLayout root;

    @o0_2
    public final RelativeLayout contentRoot;

    @o0_2
    public final TextView label;

    private RelativeTextBinding(@o0_2 RelativeLayout root, @o0_2 RelativeLayout contentRoot,
            @o0_2 TextView label) {
        this.root = root;
        this.contentRoot = contentRoot;
        this.label = label;
    }

    @Override
    @o0_2
    public RelativeLayout f() {
        return root;
    }

    @o0_2
    public static RelativeTextBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static RelativeTextBinding inflate(@o0_2 LayoutInflater inflater,
            @q0_2 ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so bind gets the layout root. A null parent with
        // attachToParent true throws at addView.
        View root = inflater.inflate(AppResources.LayoutIds.relative_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @o0_2
    public static RelativeTextBinding bind(@o0_2 View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root of another type throws ClassCastException
            // even when label exists.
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

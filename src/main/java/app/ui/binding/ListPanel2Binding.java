/*
 * Binds a panel made of a header, a footer and a ListView under a ConstraintLayout root. The
 * header and footer are nested layouts: bind finds each container by id and delegates to
 * ConstraintImageTextBinding.bind and TitleSubtitleBinding.bind. A missing view inside them is
 * therefore reported by those binds, not here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ListPanel2Binding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final ConstraintImageTextBinding headerBinding;

    @NonNull public final TitleSubtitleBinding footerBinding;

    @NonNull public final ListView listView;

    private ListPanel2Binding(@NonNull ConstraintLayout rootView, @NonNull ConstraintImageTextBinding headerBinding, @NonNull TitleSubtitleBinding footerBinding, @NonNull ListView listView) {
        this.rootView = rootView;
        this.headerBinding = headerBinding;
        this.footerBinding = footerBinding;
        this.listView = listView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListPanel2Binding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        missingId: {
            id = AppResources.ViewIds.listPanelHeader;
            View headerBinding = rootView.findViewById(id);
            if (headerBinding == null) {
                break missingId;
            }
            // The nested bind runs before the footer and list lookups, so an error inside the
            // header surfaces first, thrown from the nested class with its own id.
            ConstraintImageTextBinding bindingHeaderBinding = ConstraintImageTextBinding.bind(headerBinding);

            id = AppResources.ViewIds.listPanelFooter;
            View footerBinding = rootView.findViewById(id);
            if (footerBinding == null) {
                break missingId;
            }
            // The field keeps the nested binding, not the raw view; callers reach the footer view
            // through its getRoot.
            TitleSubtitleBinding bindingFooterBinding = TitleSubtitleBinding.bind(footerBinding);

            id = AppResources.ViewIds.listPanelListView;
            ListView listView = rootView.findViewById(id);
            if (listView == null) {
                break missingId;
            }

            // Callers reach inner header and footer views through the nested bindings' fields.
            return new ListPanel2Binding((ConstraintLayout) rootView, bindingHeaderBinding, bindingFooterBinding, listView);
        }
        // id only names lookups made in this method; failures inside the nested binds throw from
        // there.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ListPanel2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListPanel2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // attachToParent true needs a non-null parent, since addView below is called on it
        // directly.
        View root = inflater.inflate(AppResources.LayoutIds.listPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Binds the list panel layout, whose LinearLayout root contains a ListView, a StateTextView and
 * two plain text views. Callers inflate through one of the overloads or call bind on an existing
 * root. bind resolves the four children in order and returns a binding only if all of them exist;
 * otherwise it throws with the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.widgets.common.StateTextView;

import app.res2.AppResources;

public final class ListPanelBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ListView messageList;
    @NonNull
    public final StateTextView emptyStateText;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final TextView footerText;

    /**
     * Reached only from bind, so every field set here is non-null.
     */
    private ListPanelBinding(@NonNull LinearLayout rootLayout, @NonNull ListView messageList, @NonNull StateTextView emptyStateText, @NonNull TextView headerText, @NonNull TextView footerText) {
        this.rootLayout = rootLayout;
        this.messageList = messageList;
        this.emptyStateText = emptyStateText;
        this.headerText = headerText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ListPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attaching during inflation keeps root pointing at the panel's own LinearLayout;
        // attaching afterwards needs parent to be non-null.
        View root = inflater.inflate(AppResources.LayoutIds.list_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListPanelBinding bind(@NonNull View rootView) {
        // The id variable doubles as the error reporter: it is updated before each lookup and read
        // only if the chain falls through.
        int id = AppResources.ViewIds.list_message_list;
        ListView messageList = (ListView) rootView.findViewById(id);
        if (messageList != null) {
            id = AppResources.ViewIds.list_empty_state_text;
            // This cast needs the view under that id to be a StateTextView, not just any TextView.
            StateTextView emptyStateText = (StateTextView) rootView.findViewById(id);
            if (emptyStateText != null) {
                id = AppResources.ViewIds.list_header_text;
                TextView headerText = (TextView) rootView.findViewById(id);
                if (headerText != null) {
                    id = AppResources.ViewIds.list_footer_text;
                    TextView footerText = (TextView) rootView.findViewById(id);
                    if (footerText != null) {
                        return new ListPanelBinding((LinearLayout) rootView, messageList, emptyStateText, headerText, footerText);
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

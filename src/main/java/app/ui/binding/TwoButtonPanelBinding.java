/*
 * Binds the two_button_panel layout, whose root ConstraintLayout also serves as the container
 * field. inflate builds the tree and calls bind. bind casts the root first, then looks up a title,
 * the confirm and cancel buttons and a message in that order. It either returns the binding or
 * throws a NullPointerException with the resource name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TwoButtonPanelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Same object as rootLayout. bind passes the root for both and does no id lookup for it, so
     * the root needs no particular id.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextView messageView;

    /**
     * Private. bind calls it only once all four child lookups are non-null.
     */
    private TwoButtonPanelBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout container,
            @NonNull TextView titleView,
            @NonNull Button confirmButton,
            @NonNull Button cancelButton,
            @NonNull TextView messageView) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.titleView = titleView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.messageView = messageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TwoButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoButtonPanelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only shapes the root's layout params here. Attaching happens below and needs
        // a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(AppResources.LayoutIds.two_button_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoButtonPanelBinding bind(@NonNull View rootView) {
        // The cast comes before any lookup, so a root of another type throws ClassCastException
        // even when children are also missing. The missing-view message applies only to a
        // ConstraintLayout root.
        ConstraintLayout container = (ConstraintLayout) rootView;

        // Set to the id of the first lookup that returns null; the nested ifs stop at that point.
        int id;
        int titleId = AppResources.ViewIds.title_view;
        TextView titleView = (TextView) rootView.findViewById(titleId);
        if (titleView == null) {
            id = titleId;
        } else {
            int confirmId = AppResources.ViewIds.confirm_button;
            // The view under confirm_button must be a Button, or this cast throws; the same holds
            // for cancel_button below.
            Button confirmButton = (Button) rootView.findViewById(confirmId);
            if (confirmButton == null) {
                id = confirmId;
            } else {
                int cancelId = AppResources.ViewIds.cancel_button;
                Button cancelButton = (Button) rootView.findViewById(cancelId);
                if (cancelButton == null) {
                    id = cancelId;
                } else {
                    int messageId = AppResources.ViewIds.message_view;
                    TextView messageView = (TextView) rootView.findViewById(messageId);
                    if (messageView == null) {
                        id = messageId;
                    } else {
                        // container is passed twice, so rootLayout and container hold the same
                        // reference, and changes made through either field affect one view.
                        return new TwoButtonPanelBinding(
                                container,
                                container,
                                titleView,
                                confirmButton,
                                cancelButton,
                                messageView);
                    }
                }
            }
        }

        // Example: if only message_view is absent, the title and both buttons are found, id is set
        // to messageId, and the message names that id's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

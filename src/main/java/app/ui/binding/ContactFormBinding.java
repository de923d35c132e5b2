/*
 * Wraps the contact form layout, a ConstraintLayout root with eleven required child views, in a
 * binding object that exposes each child as a typed final field. The inflate overloads build the
 * view tree from the layout resource and pass its root to bind. bind looks up every child by id in
 * a fixed order and either returns a fully populated binding or throws with the resource name of
 * the first id it could not find. Each inflate or bind call produces a new, independent binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Every field is final and set once, by a constructor that only bind calls after all eleven
 * lookups succeed, so a binding never holds a null view.
 */
public final class ContactFormBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final LinearLayout actions;

    @NonNull
    public final AppCompatEditText addressInput;

    @NonNull
    public final TextView addressLabel;

    @NonNull
    public final TextView emailLabel;

    @NonNull
    public final TextView emailValue;

    @NonNull
    public final TextView nameLabel;

    @NonNull
    public final AppCompatEditText nameInput;

    @NonNull
    public final TextView notes;

    @NonNull
    public final TextView phoneLabel;

    @NonNull
    public final TextView phoneValue;

    @NonNull
    public final TextView summary;

    /**
     * Parameters are in alphabetical order of name, not in bind's lookup order, and several share
     * a type, so swapping two TextView arguments still compiles.
     */
    private ContactFormBinding(@NonNull ConstraintLayout root, @NonNull LinearLayout actions,
            @NonNull AppCompatEditText addressInput, @NonNull TextView addressLabel,
            @NonNull TextView emailLabel, @NonNull TextView emailValue,
            @NonNull TextView nameLabel, @NonNull AppCompatEditText nameInput,
            @NonNull TextView notes, @NonNull TextView phoneLabel, @NonNull TextView phoneValue,
            @NonNull TextView summary) {
        this.root = root;
        this.actions = actions;
        this.addressInput = addressInput;
        this.addressLabel = addressLabel;
        this.emailLabel = emailLabel;
        this.emailValue = emailValue;
        this.nameLabel = nameLabel;
        this.nameInput = nameInput;
        this.notes = notes;
        this.phoneLabel = phoneLabel;
        this.phoneValue = phoneValue;
        this.summary = summary;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContactFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the root's layout_ attributes get no container to build layout
        // params from, and the view is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching, so inflate returns this layout's own root
        // rather than the parent; a given parent still supplies layout params for the root.
        View root = inflater.inflate(AppResources.LayoutIds.contact_form, parent, false);
        // attachToParent requires a non-null parent, because addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactFormBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // Every successful path returns inside this block, so the code after it runs only after a
        // break. The lookup order decides which id is reported: if both contact_email_label and
        // contact_notes are absent, the message names contact_email_label.
        missingId: {
            id = AppResources.ViewIds.contact_name_label;
            TextView nameLabel = rootView.findViewById(id);
            if (nameLabel == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contact_name_input;
            AppCompatEditText nameInput = rootView.findViewById(id);
            if (nameInput == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contact_email_label;
            TextView emailLabel = rootView.findViewById(id);
            if (emailLabel == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contact_email_value;
            TextView emailValue = rootView.findViewById(id);
            if (emailValue == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contact_phone_label;
            TextView phoneLabel = rootView.findViewById(id);
            if (phoneLabel == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contact_phone_value;
            TextView phoneValue = rootView.findViewById(id);
            if (phoneValue == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contact_address_label;
            TextView addressLabel = rootView.findViewById(id);
            if (addressLabel == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contact_address_input;
            AppCompatEditText addressInput = rootView.findViewById(id);
            if (addressInput == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contact_notes;
            TextView notes = rootView.findViewById(id);
            if (notes == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contact_actions;
            LinearLayout actions = rootView.findViewById(id);
            if (actions == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contact_summary;
            TextView summary = rootView.findViewById(id);
            if (summary == null) {
                break missingId;
            }

            // The root is cast, not looked up, so a layout whose top view is not a
            // ConstraintLayout fails here with ClassCastException even when every child exists.
            return new ContactFormBinding((ConstraintLayout) rootView, actions, addressInput,
                    addressLabel, emailLabel, emailValue, nameLabel, nameInput, notes, phoneLabel,
                    phoneValue, summary);
        }
        // Converts the numeric id into its package:type/entry resource name so the exception
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

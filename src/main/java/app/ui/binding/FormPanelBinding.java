/*
 * Wraps one inflated form panel layout and holds direct, non-null references to its two text
 * inputs, two icons, two rows, the switch, four labels and two hints. Callers either inflate the
 * layout through one of the inflate overloads or hand an existing root to bind. Both paths end in
 * bind, which looks up every child by id and is the only place an instance is built. A missing
 * child stops the whole lookup with an exception, so a returned binding always has every field
 * set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.widgets.common.StateTextView;

import app.res2.AppResources;

public final class FormPanelBinding implements ViewBinding {

    /**
     * Kept private and handed out through getRoot; it is the same view object that was passed to
     * bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final EditText valueInput;
    @NonNull
    public final AppCompatImageView firstIcon;
    @NonNull
    public final AppCompatImageView secondIcon;
    @NonNull
    public final LinearLayout firstRow;
    @NonNull
    public final LinearLayout secondRow;
    @NonNull
    public final Switch enableSwitch;
    @NonNull
    public final StateTextView firstLabel;
    @NonNull
    public final StateTextView secondLabel;
    @NonNull
    public final StateTextView thirdLabel;
    @NonNull
    public final TextView thirdHint;
    @NonNull
    public final StateTextView fourthLabel;
    @NonNull
    public final TextView fourthHint;

    /**
     * Private so that instances come only from bind, after each argument has been checked for null
     * there; the constructor itself checks nothing.
     */
    private FormPanelBinding(@NonNull LinearLayout rootLayout, @NonNull EditText nameInput, @NonNull EditText valueInput, @NonNull AppCompatImageView firstIcon, @NonNull AppCompatImageView secondIcon, @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow, @NonNull Switch enableSwitch, @NonNull StateTextView firstLabel, @NonNull StateTextView secondLabel, @NonNull StateTextView thirdLabel, @NonNull TextView thirdHint, @NonNull StateTextView fourthLabel, @NonNull TextView fourthHint) {
        this.rootLayout = rootLayout;
        this.nameInput = nameInput;
        this.valueInput = valueInput;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.enableSwitch = enableSwitch;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.thirdHint = thirdHint;
        this.fourthLabel = fourthLabel;
        this.fourthHint = fourthHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the root element's layout attributes have no container to be
     * applied against, and the view is left detached for the caller to place.
     */
    @NonNull
    public static FormPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FormPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, because with attachment on LayoutInflater
        // returns the parent instead of the inflated view, and bind must receive the layout's own
        // root; passing the parent still lets the root's layout parameters be built for that
        // container.
        View root = inflater.inflate(AppResources.LayoutIds.form_panel, parent, false);
        // Attaching here requires a non-null parent; with attachToParent true and parent null,
        // this call throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormPanelBinding bind(@NonNull View rootView) {
        // One id variable is reused for each lookup, so when the chain of checks falls through it
        // still holds the id of the first child that was not found, and the lookups after that
        // point are never made.
        int id = AppResources.ViewIds.form_name_input;
        EditText nameInput = (EditText) rootView.findViewById(id);
        if (nameInput != null) {
            id = AppResources.ViewIds.form_value_input;
            EditText valueInput = (EditText) rootView.findViewById(id);
            if (valueInput != null) {
                id = AppResources.ViewIds.form_first_icon;
                AppCompatImageView firstIcon = (AppCompatImageView) rootView.findViewById(id);
                if (firstIcon != null) {
                    id = AppResources.ViewIds.form_second_icon;
                    AppCompatImageView secondIcon = (AppCompatImageView) rootView.findViewById(id);
                    if (secondIcon != null) {
                        id = AppResources.ViewIds.form_first_row;
                        LinearLayout firstRow = (LinearLayout) rootView.findViewById(id);
                        if (firstRow != null) {
                            id = AppResources.ViewIds.form_second_row;
                            LinearLayout secondRow = (LinearLayout) rootView.findViewById(id);
                            if (secondRow != null) {
                                id = AppResources.ViewIds.form_enable_switch;
                                Switch enableSwitch = (Switch) rootView.findViewById(id);
                                if (enableSwitch != null) {
                                    id = AppResources.ViewIds.form_first_label;
                                    // Each cast assumes the layout declares that id on a view of
                                    // the named type; a view of a different type fails with
                                    // ClassCastException rather than the missing-view message.
                                    StateTextView firstLabel = (StateTextView) rootView.findViewById(id);
                                    if (firstLabel != null) {
                                        id = AppResources.ViewIds.form_second_label;
                                        StateTextView secondLabel = (StateTextView) rootView.findViewById(id);
                                        if (secondLabel != null) {
                                            id = AppResources.ViewIds.form_third_label;
                                            StateTextView thirdLabel = (StateTextView) rootView.findViewById(id);
                                            if (thirdLabel != null) {
                                                id = AppResources.ViewIds.form_third_hint;
                                                TextView thirdHint = (TextView) rootView.findViewById(id);
                                                if (thirdHint != null) {
                                                    id = AppResources.ViewIds.form_fourth_label;
                                                    StateTextView fourthLabel = (StateTextView) rootView.findViewById(id);
                                                    if (fourthLabel != null) {
                                                        id = AppResources.ViewIds.form_fourth_hint;
                                                        TextView fourthHint = (TextView) rootView.findViewById(id);
                                                        if (fourthHint != null) {
                                                            // Reached only when all thirteen children were
                                                            // found; the root itself must be a LinearLayout or
                                                            // this cast throws.
                                                            return new FormPanelBinding((LinearLayout) rootView, nameInput, valueInput, firstIcon, secondIcon, firstRow, secondRow, enableSwitch, firstLabel, secondLabel, thirdLabel, thirdHint, fourthLabel, fourthHint);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if nameInput and valueInput are found but firstIcon is not, id is
        // form_first_icon here, and its full resource name in package:type/entry form goes into
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing child is reported by throwing rather than by returning a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

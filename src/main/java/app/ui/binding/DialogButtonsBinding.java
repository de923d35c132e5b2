/*
 * Gives typed access to the dialog_buttons layout: a ConstraintLayout root with four TextViews,
 * two Buttons and a LinearLayout. inflate produces the view tree from the layout resource and
 * passes it to bind, which resolves the seven children one after another by id. A binding is built
 * only when all seven are found; otherwise bind throws, naming the first id that was absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.res2.AppResources;

public final class DialogButtonsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView fourthText;

    private DialogButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull Button firstButton, @NonNull Button secondButton,
            @NonNull TextView thirdText, @NonNull LinearLayout contentLayout, @NonNull TextView fourthText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdText = thirdText;
        this.contentLayout = contentLayout;
        this.fourthText = fourthText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here; when attachToParent is set, the root is added to the
        // parent afterwards, which requires parent to be non-null.
        View root = inflater.inflate(AppResources.LayoutIds.dialog_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogButtonsBinding bind(@NonNull View rootView) {
        // The nested checks run in declaration order: first text, second text, both buttons, third
        // text, content layout, fourth text; id tracks the current step so the error names the one
        // that failed.
        int id = AppResources.ViewIds.dialog_first_text;
        TextView firstText = rootView.findViewById(id);
        if (firstText != null) {
            id = AppResources.ViewIds.dialog_second_text;
            TextView secondText = rootView.findViewById(id);
            if (secondText != null) {
                id = AppResources.ViewIds.dialog_first_button;
                Button firstButton = rootView.findViewById(id);
                if (firstButton != null) {
                    id = AppResources.ViewIds.dialog_second_button;
                    Button secondButton = rootView.findViewById(id);
                    if (secondButton != null) {
                        id = AppResources.ViewIds.dialog_third_text;
                        TextView thirdText = rootView.findViewById(id);
                        if (thirdText != null) {
                            id = AppResources.ViewIds.dialog_content_layout;
                            LinearLayout contentLayout = rootView.findViewById(id);
                            if (contentLayout != null) {
                                // Last lookup; if fourthText is absent, id is dialog_fourth_text
                                // when control reaches the throw.
                                id = AppResources.ViewIds.dialog_fourth_text;
                                TextView fourthText = rootView.findViewById(id);
                                if (fourthText != null) {
                                    // The inflated or given root must be a ConstraintLayout; a
                                    // different root type fails here with ClassCastException
                                    // rather than with the missing-view message.
                                    return new DialogButtonsBinding((ConstraintLayout) rootView, firstText, secondText,
                                            firstButton, secondButton, thirdText, contentLayout, fourthText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup falls through the nested ifs to this point.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

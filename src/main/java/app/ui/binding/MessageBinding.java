/*
 * Exposes the single text view of a LinearLayout-rooted message layout through a typed binding.
 * inflate builds the view tree, optionally adds it to a parent, and passes it to bind. bind
 * throws, naming the message text ID, if that child is absent, and otherwise casts the root to
 * LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView messageText;

    private MessageBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView) {
        this.rootView = linearLayout;
        this.messageText = textView;
    }

    @NonNull
    public static MessageBinding bind(@NonNull View view) {
        int id = AppResources.ViewIds.messageText;
        TextView textView = (TextView) view.findViewById(id);
        if (textView != null) {
            // The LinearLayout cast runs only after the text view is found; any other root type
            // throws ClassCastException here.
            return new MessageBinding((LinearLayout) view, textView);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static MessageBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static MessageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false, so attaching happens only through the flag below, which needs a
        // non-null parent when true.
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.message, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}

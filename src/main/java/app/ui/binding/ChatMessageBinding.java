/*
 * Wraps the chat_message layout so callers reach its four required child views through typed final
 * fields. Both inflate overloads build the view tree and pass it to bind. bind looks up each child
 * by id and creates the binding only when every one is present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.res2.AppResources;

public final class ChatMessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView firstIcon;

    @NonNull
    public final AppCompatImageView secondIcon;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView titleText;

    private ChatMessageBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView firstIcon,
            @NonNull AppCompatImageView secondIcon, @NonNull LinearLayout container, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.container = container;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so a given parent only supplies layout parameters and the
        // inflated view itself is returned; attaching happens below.
        View root = inflater.inflate(AppResources.LayoutIds.chat_message, parent, false);
        // A true flag requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatMessageBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a null result it still holds the failing
        // id; if both icons resolve but container_layout does not, the message names
        // container_layout.
        int id = AppResources.ViewIds.chat_first_icon;
        AppCompatImageView firstIcon = rootView.findViewById(id);
        if (firstIcon != null) {
            id = AppResources.ViewIds.chat_second_icon;
            AppCompatImageView secondIcon = rootView.findViewById(id);
            if (secondIcon != null) {
                id = AppResources.ViewIds.container_layout;
                LinearLayout container = rootView.findViewById(id);
                if (container != null) {
                    id = AppResources.ViewIds.chat_title_text;
                    TextView titleText = rootView.findViewById(id);
                    if (titleText != null) {
                        // The root must be a LinearLayout, or this cast throws ClassCastException.
                        return new ChatMessageBinding((LinearLayout) rootView, firstIcon, secondIcon, container, titleText);
                    }
                }
            }
        }
        // Reached only after a failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

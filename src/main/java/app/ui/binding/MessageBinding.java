package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.AppResources;

/**
 * Binds the message layout, whose only bound child is messageText.
 */
public final class MessageBinding implements c5.c_2 {
    @g0.o0_2
    private final LinearLayout rootView;

    @g0.o0_2
    public final TextView messageText;

    private MessageBinding(@g0.o0_2 LinearLayout linearLayout, @g0.o0_2 TextView textView) {
        this.rootView = linearLayout;
        this.messageText = textView;
    }

    @g0.o0_2
    public static MessageBinding bind(@g0.o0_2 View view) {
        int id = AppResources.ViewIds.messageText;
        TextView textView = (TextView) view.findViewById(id);
        if (textView != null) {
            // The root is cast to LinearLayout only after messageText is found, so a missing child
            // is reported before a wrong root type.
            return new MessageBinding((LinearLayout) view, textView);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @g0.o0_2
    public static MessageBinding inflate(@g0.o0_2 LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When z is true, viewGroup must be non-null for addView.
     */
    @g0.o0_2
    public static MessageBinding inflate(@g0.o0_2 LayoutInflater layoutInflater, @g0.q0_2 ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.message, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @g0.o0_2
    public LinearLayout f() {
        return this.rootView;
    }
}

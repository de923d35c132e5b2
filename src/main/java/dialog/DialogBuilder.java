package dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A themed confirm dialog built with named steps: title, content, a confirm and a cancel button
 * in one button colour, and an action for each button.
 */
public class DialogBuilder extends ThemedDialogBuilder {

    /**
     * What a button runs; it gets the dialog and the button pressed.
     */
    public interface ButtonAction extends MaterialDialog.SingleButtonCallback {
    }

    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder setTitle(CharSequence title) {
        title(title);
        return this;
    }

    public DialogBuilder setContent(CharSequence content) {
        content(content);
        return this;
    }

    public DialogBuilder setConfirmText(CharSequence text) {
        positiveText(text);
        return this;
    }

    public DialogBuilder setCancelText(CharSequence text) {
        negativeText(text);
        return this;
    }

    /**
     * Colours both buttons.
     */
    public DialogBuilder setButtonColor(int color) {
        positiveColor(color);
        negativeColor(color);
        return this;
    }

    public DialogBuilder onConfirm(ButtonAction action) {
        onPositive(action);
        return this;
    }

    public DialogBuilder onCancel(ButtonAction action) {
        onNegative(action);
        return this;
    }
}

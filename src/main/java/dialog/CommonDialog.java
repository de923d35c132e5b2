package dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A themed confirm dialog set up from string resources: title, message, a positive button in its
 * own colour, and actions for the positive and negative buttons. build() makes the dialog.
 */
public class CommonDialog extends ThemedDialogBuilder {
    private boolean hasNegativeText;

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog setTitle(int titleRes) {
        title(titleRes);
        return this;
    }

    public CommonDialog setMessage(int messageRes) {
        content(messageRes);
        return this;
    }

    public CommonDialog setPositiveText(int textRes) {
        positiveText(textRes);
        return this;
    }

    public CommonDialog setNegativeText(int textRes) {
        negativeText(textRes);
        hasNegativeText = true;
        return this;
    }

    public CommonDialog setPositiveColor(int color) {
        positiveColor(color);
        return this;
    }

    public CommonDialog setOnConfirm(MaterialDialog.SingleButtonCallback action) {
        onPositive(action);
        return this;
    }

    /**
     * The negative button runs action; without a text of its own it reads "Cancel".
     */
    public CommonDialog setOnNegative(MaterialDialog.SingleButtonCallback action) {
        if (!hasNegativeText) {
            negativeText(android.R.string.cancel);
        }
        onNegative(action);
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        cancelable(cancelable);
        return this;
    }
}

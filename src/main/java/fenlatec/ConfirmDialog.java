package fenlatec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Asks whether the device test result is final: the end button confirms it, the retry button
 * starts the test again. Both answers go to the OnAnswerListener, which dismisses the dialog.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * onConfirm for the end button, onCancel for the retry button.
     */
    public interface OnAnswerListener {
        void onCancel();

        void onConfirm();
    }

    private String question = "";
    private String tip = "";
    private String endText = "";
    private String retryText = "";
    private OnAnswerListener onAnswerListener;

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    public void setRetryText(String retryText) {
        this.retryText = retryText;
    }

    public void setOnAnswerListener(OnAnswerListener onAnswerListener) {
        this.onAnswerListener = onAnswerListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(question)
                .setMessage(tip)
                .setPositiveButton(endText, (dialog, which) -> {
                    if (onAnswerListener != null) {
                        onAnswerListener.onConfirm();
                    }
                })
                .setNegativeButton(retryText, (dialog, which) -> {
                    if (onAnswerListener != null) {
                        onAnswerListener.onCancel();
                    }
                })
                .create();
    }
}

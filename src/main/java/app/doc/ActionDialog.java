/*
 * Shows a centered dialog built from the dialog_action layout, with close, confirm and cancel
 * buttons, and reports confirm and cancel to an optional DialogCallback. The constructor only
 * stores the context and callback. onCreate inflates the view, sizes and styles the window, then
 * wires the buttons, so the buttons exist only once the dialog has been created.
 */
package app.doc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.annotation.NonNull;

import app.image.ThemeColors;

import app.ui.drawable.DrawableBuilder;

import app.res2.AppResources;

public class ActionDialog extends Dialog {
    private Context context;
    private DialogCallback callback;
    private View contentView;

    /**
     * callback may be null; the click handlers then only dismiss.
     */
    public ActionDialog(@NonNull Context context, DialogCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    private void bindButtons() {
        contentView.findViewById(AppResources.ViewIds.dialog_close).setOnClickListener(this::onDismissClick);
        contentView.findViewById(AppResources.ViewIds.dialog_confirm).setOnClickListener(this::onConfirmClick);
        contentView.findViewById(AppResources.ViewIds.dialog_cancel).setOnClickListener(this::onCancelClick);
    }

    /**
     * Close dismisses without calling either callback method, as does a tap outside the dialog.
     */
    private void onDismissClick(View view) {
        this.dismiss();
    }

    /**
     * The callback runs before dismiss, so it still sees the dialog as showing.
     */
    private void onConfirmClick(View view) {
        if (callback != null) {
            callback.onConfirm();
        }
        this.dismiss();
    }

    private void onCancelClick(View view) {
        if (callback != null) {
            callback.onCancel();
        }
        this.dismiss();
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setWindowAnimations(AppResources.StyleIds.dialog_animation);
        }

        // Inflated with a null parent, so the root's own layout params are dropped and the window
        // size set below decides the dialog size.
        contentView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.dialog_action, null);
        setContentView(contentView);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dimensions are read in pixels and truncated to int; the changed attributes take effect
        // only once written back with setAttributes.
        params.width = (int) getContext().getResources().getDimension(AppResources.DimenIds2.dialog_width);
        params.height = (int) getContext().getResources().getDimension(AppResources.DimenIds2.dialog_height);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new DrawableBuilder()
                .setSolidColor(ThemeColors.getColor(getContext(), AppResources.ColorIds.dialog_background))
                .setCornerRadius(getContext().getResources().getDimensionPixelSize(AppResources.DimenIds2.dialog_corner_radius))
                .build());
        setCanceledOnTouchOutside(true); // 允许点击外部

        // Bound last, after contentView is set; before onCreate contentView is still null.
        bindButtons();
    }

    /**
     * Confirm and cancel are reported separately; dismissing by close or by an outside tap reports
     * nothing.
     */
    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }
}

/*
 * Shows a confirmation dialog anchored to the bottom of the screen, with OK and cancel buttons.
 * The owner passes a ConfirmView through setPresenter. Once the layout is ready, the two buttons
 * are wired: OK calls the view's onConfirm and then closes the dialog, while cancel only closes
 * it. References to the view and the view finder are dropped in onDestroy.
 */
package app.preview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.ui.AppResources;
import app.ui2.BaseDialogFragment;
import app.color.CachedViewWrapper;
import app.image.ScreenUtils;

public class ConfirmDialog extends BaseDialogFragment implements ConfirmContract.ConfirmPresenter {

    private ConfirmContract.ConfirmView confirmView;

    private CachedViewWrapper viewFinder;

    @Override
    public void computeLayoutParams(WindowManager.LayoutParams lp) {
        // Width is the smaller screen dimension, so the dialog keeps its portrait width in
        // landscape: on a 1080 by 2340 screen it is 1080 in either orientation.
        int roomContentWidth = ScreenUtils.getScreenWidth(getContext());
        lp.width = Math.min(ScreenUtils.getScreenHeight(getContext()), roomContentWidth);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.x = 0;
        lp.y = 0;
        lp.windowAnimations = AppResources.style.bottom_dialog_animation;
    }

    @Override
    public void setPresenter(ConfirmContract.ConfirmView view) {
        // The view is also registered as the base class's dialog listener.
        super.setDialogListener(view);
        this.confirmView = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.viewFinder = null;

        this.confirmView = null;
    }

    @Override
    public void onStart() {
        setStatusBarColor(android.graphics.Color.TRANSPARENT);
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return AppResources.layout.dialog_confirm;
    }

    @Override
    public void onViewCreatedReady(Bundle savedInstanceState, Bundle arguments) {
        hideHeader();
        viewFinder = CachedViewWrapper.wrap(contentView);

        // 注册事件
        viewFinder.findView(AppResources.id.confirm_ok).setOnClickListener(this::onConfirmClick);
        viewFinder.findView(AppResources.id.confirm_cancel).setOnClickListener(this::onCancelClick);
    }

    private void onConfirmClick(View v) {
        // setPresenter must have been called before this click, and the view is notified before
        // the dialog closes.
        confirmView.onConfirm();
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

}

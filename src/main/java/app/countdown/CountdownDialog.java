/*
 * Dialog that shows a countdown. It binds its views when created and displays the seconds the
 * presenter pushes through showSecondsLeft. An OK tap calls the presenter's onConfirm and then
 * closes the dialog, and onCountdownFinished closes it too while it is attached to an activity.
 */
package app.countdown;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.image.ThemeColors;
import app.mvp.DialogFragmentBase;
import app.mvp.ViewBinder;
import app.R;
import app.util.DensityUtil;

public class CountdownDialog extends DialogFragmentBase implements CountdownContract.View2 {
    private CountdownContract.Presenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.popup_countdown;
    }

    @Override
    public void onViewCreated(Bundle args, Bundle savedInstanceState) {
        hideIconNow();
        // The binder is kept in the views field, and showSecondsLeft checks that field for null,
        // so ticks arriving before onViewCreated are dropped instead of failing.
        this.views = ViewBinder.of(this.contentView);
        this.views.find(R.id.btn_countdown_ok).setOnClickListener(view -> onConfirmClicked(view));
        this.views.find(R.id.txt_countdown).background(ThemeColors.buildIconDrawable(getContext()));
    }

    @Override
    public void computeLayoutParams(WindowManager.LayoutParams windowParams) {
        int width = DensityUtil.getScreenWidth(getContext());
        // Width is the smaller screen side, so a 1080x1920 portrait screen and a 1920x1080
        // landscape screen both give 1080.
        windowParams.width = Math.min(DensityUtil.getScreenHeight(getContext()), width);
        windowParams.height = -2;
        windowParams.gravity = 17;
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.windowAnimations = R.style.dialog_window_animation;
    }

    @Override
    public void bindCallback(CountdownContract.Presenter presenter) {
        // The presenter is stored in the base class and in this class, because onConfirmClicked
        // calls it directly.
        super.setCallback(presenter);
        this.presenter = presenter;
    }

    @Override
    public void showSecondsLeft(int seconds) {
        if (this.views != null) {
            ((TextView) this.views.find(R.id.txt_second).get()).setText(getString(R.string.count_down_second_left, String.valueOf(seconds)));
        }
    }

    @Override
    public void onStart() {
        setColor(17170445);
        super.onStart();
    }

    @Override
    public void onCountdownFinished() {
        if (getActivity() != null) {
            dismiss();
        }
    }

    private void onConfirmClicked(View view) {
        this.presenter.onConfirm();
        dismiss();
    }
}

/*
 * Shows a screen-sharing control dialog with back-to-home, stop and audio toggle buttons. Each
 * press is forwarded to an optional ScreenShareListener. The audio icon's selected state means
 * audio is off. Only updateScreenShareAudioState sets that state and its label, and onViewCreated
 * seeds it from the isAudioOn field. A click never flips the icon by itself: the host has to call
 * updateScreenShareAudioState after handling the callback. Audio clicks are throttled and observed
 * on the main thread through a CompositeDisposable that is disposed with the view. onStart makes
 * the dialog non-cancelable and gives it a rounded background.
 */
package screenshare;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import base.BaseDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import app.ui.drawable.DrawableBuilder;

import app.R;

import androidx.appcompat.content.res.AppCompatResources;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.image.ScreenUtils;
import app.image.ViewClicks;

import app.util.ViewUtils;

import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

public final class ScreenShareDialog extends BaseDialogFragment {

    /**
     * May be null. Every click handler checks for null and skips the callback when none is set.
     */
    private ScreenShareListener screenShareListener;

    /**
     * Defaults to true and is applied to the icon only in onViewCreated. Calling setAudioOn
     * afterwards does not refresh the view.
     */
    private boolean isAudioOn = true;

    /**
     * Holds the audio-button click subscription so onDestroyView can end it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The static handlers take the dialog explicitly, and the lambdas in onViewCreated pass this.
     */
    private static final void onBackToHomeClick(final ScreenShareDialog dialog, final View view) {
        ScreenShareListener listener = dialog.getScreenShareListener();
        if (listener != null) {
            listener.onScreenShareBackToHome();
        }
    }

    private static final void onStopClick(final ScreenShareDialog dialog, final View view) {
        ScreenShareListener listener = dialog.getScreenShareListener();
        if (listener != null) {
            listener.onScreenShareStop();
        }
    }

    /**
     * Chooses the callback from the icon's current selected state, not from isAudioOn. Selected
     * (audio off) requests audio on, and unselected requests audio off. For example, with
     * isAudioOn false the icon is selected, so a tap calls onScreenShareAudioOn.
     */
    private static final void onAudioToggleClick(final View view, final ScreenShareDialog dialog, final Integer integer) {
        // 选中状态表示音频已关闭
        if (view.findViewById(R.id.screen_share_audio_iv).isSelected()) {
            ScreenShareListener listener = dialog.getScreenShareListener();
            if (listener != null) {
                listener.onScreenShareAudioOn();
            }
        } else {
            ScreenShareListener listener = dialog.getScreenShareListener();
            if (listener == null) {
                return;
            }
            listener.onScreenShareAudioOff();
        }
    }

    public ScreenShareDialog() {
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatImageView) view.findViewById(R.id.screen_share_audio_iv)).setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.screen_share_audio_selector));
        // getView() already returns the new view at this point, so the update takes effect. Calls
        // made before the view exists do nothing.
        this.updateScreenShareAudioState(this.isAudioOn);
        view.findViewById(R.id.screen_share_back_home_iv).setOnClickListener(v -> onBackToHomeClick(this, v));
        view.findViewById(R.id.screen_share_stop_iv).setOnClickListener(v -> onStopClick(this, v));
        // throttleFirst passes the first click and drops any others within the next 500 ms, so a
        // double tap sends a single toggle request.
        this.disposables.add(ViewClicks.clicks((AppCompatImageView) view.findViewById(R.id.screen_share_audio_iv)).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> onAudioToggleClick(view, this, integer)));
    }

    @Override
    public void setWindowParams(final WindowManager.LayoutParams attributes) {
        super.setWindowParams(attributes);
        if (attributes != null) {
            // Fixed 480 dp width converted to pixels. Height -2 is WRAP_CONTENT, gravity 17 is
            // Gravity.CENTER, and dimAmount 1.0 fully dims what is behind the dialog.
            attributes.width = ScreenUtils.dpToPx(getContext(), 480.0f);
            attributes.height = -2;
            attributes.gravity = 17;
            attributes.dimAmount = 1.0f;
        }
    }

    public final ScreenShareListener getScreenShareListener() {
        return this.screenShareListener;
    }

    public final boolean isAudioOn() {
        return this.isAudioOn;
    }

    public final void setAudioOn(final boolean isAudioOn) {
        this.isAudioOn = isAudioOn;
    }

    public final void setScreenShareListener(final ScreenShareListener screenShareListener) {
        this.screenShareListener = screenShareListener;
    }

    /**
     * The selected state is the inverse of the argument: passing false selects the icon and shows
     * the audio-off text. The value is not stored in isAudioOn, and the method does nothing while
     * there is no view.
     */
    public final void updateScreenShareAudioState(final boolean isAudioOn) {
        boolean selected = !isAudioOn;
        View view;
        if ((view = this.getView()) != null) {
            view.findViewById(R.id.screen_share_audio_iv).setSelected(selected);
            ((TextView) view.findViewById(R.id.screen_share_audio_tv)).setText(selected ? this.getString(R.string.screen_share_audio_off) : this.getString(R.string.screen_share_audio_on));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the audio click subscription together with the view it was attached to.
        ViewUtils.disposeIfActive(this.disposables);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.hideIconNow();
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Together with setCancelable(false) below, neither an outside tap nor the back key
            // closes the dialog. It closes only when code dismisses it.
            dialog.setCanceledOnTouchOutside(false);
        }
        final Dialog cancelableDialog = this.getDialog();
        if (cancelableDialog != null) {
            cancelableDialog.setCancelable(false);
        }
        final Dialog windowDialog = this.getDialog();
        if (windowDialog == null) {
            return;
        }
        final Window window = windowDialog.getWindow();
        if (window == null) {
            return;
        }
        // Replaces the window's default background with a rounded rectangle built from the dialog
        // colour and radius resources.
        final Drawable background = new DrawableBuilder().rectangle().solidColor(ContextCompat.getColor(this.getContext(), R.color.screen_share_dialog_bg)).cornerRadius(this.getResources().getDimensionPixelSize(R.dimen.screen_share_dialog_radius)).build();
        window.setBackgroundDrawable(background);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_screen_share;
    }

    @Override
    public void init(final Bundle savedInstanceState, final Bundle arguments) {
    }

    /**
     * Receives the dialog's button presses. Which of the two audio methods fires depends on the
     * icon's selected state at the moment of the click.
     */
    public interface ScreenShareListener {
        void onScreenShareAudioOff();

        void onScreenShareAudioOn();

        void onScreenShareBackToHome();

        void onScreenShareStop();
    }
}

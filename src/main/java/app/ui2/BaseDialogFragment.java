/*
 * Shows subclass content inside a shared dialog layout with a title bar, a toggle button and a
 * close button, docked at the bottom end of the screen. onCreateDialog builds a fullscreen,
 * untitled, not-focusable dialog that copies the activity's system UI flags. Once the dialog is
 * shown, onDialogShow clears the not-focusable flag. onCreateView adds the subclass layout to the
 * content container, wraps the root in viewHolder, calls onViewCreatedReady and only then
 * subscribes the optional listener. onDestroy releases the listener and nulls viewHolder, so the
 * view setters work only between these two calls. onStart and configuration changes size the
 * window.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.color.CachedViewWrapper;
import app.image.DialogListenerHolder;
import app.image.Preconditions;

import app.ui.AppResources;

import app.util.DensityUtil;
import app.util.ToastUtils;

import app.image.ThemeColors;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {

  public View contentView;

  public CachedViewWrapper viewHolder;

  /**
   * True while the toggle button shows the alternate label; onToggleClick uses it to flip between
   * the two labels.
   */
  private boolean isToggled;

  /**
   * -1 means no colour was set, and onStart then reads the colour from the theme.
   */
  private int statusBarColor;

  private BaseView dialogListener;

  {
    statusBarColor = -1;
  }

  public BaseDialogFragment() {

  }

  /**
   * Hides the toggle button and makes the close button dismiss the dialog.
   */
  public void setupActions() {
    viewHolder.findView(AppResources.Id.toggleButton).setVisibility(View.GONE);
    viewHolder.findView(AppResources.Id.closeButton).setVisibility(View.VISIBLE);
    viewHolder.findView(AppResources.Id.closeButton).setOnClickListener(this::onCloseClick);
  }

  private void onToggleClick(View view) {
    if (isToggled) {
      showRetryLabel();
    } else {
      showAlternateLabel();
    }
  }

  private void onCloseClick(View view) {
    dismiss();
  }

  private void onDialogShow(DialogInterface dialog) {
    try {
      // Runs only while both the dialog and a live activity exist; any exception from the window
      // update is swallowed.
      if (getDialog() != null && getActivity() != null && !getActivity().isDestroyed()) {
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        final WindowManager windowManager =
          (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // updateViewLayout is needed because the decor view is already attached, so the cleared
        // flag must be pushed to the window manager.
        windowManager.updateViewLayout(getDialog().getWindow().getDecorView(),
          getDialog().getWindow().getAttributes());
      }
    } catch (Exception ignored) {

    }
  }

  // Subclasses may return false to skip the window animation.
  public boolean shouldUseAnimation() {
    return true;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), AppResources.Style.dialogTheme);

    // The window is dereferenced repeatedly below, so a null window fails here first.
    Preconditions.checkNotNull(dialog.getWindow());

    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);


    // Window features must be requested before content is added, so this comes before any view is
    // set on the dialog.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Gives the dialog's decor the same system UI visibility flags as the activity's current decor
    // view.
    dialog.getWindow().getDecorView().setSystemUiVisibility(
      getActivity().getWindow().getDecorView().getSystemUiVisibility()
    );

    // The holder is set as the show listener and bound to the dialog, so onDialogShow runs each
    // time the dialog appears.
    final DialogListenerHolder listeners = DialogListenerHolder.ofShow(this::onDialogShow);
    dialog.setOnShowListener(listeners);
    listeners.bindTo(dialog);

    return dialog;
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    return super.onCreateAnimation(transit, enter, nextAnim);
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      // Sets two private flags of the base class before adding the dialog in a transaction.
      final Field f = DialogFragment.class.getDeclaredField("mDismissed");
      f.setAccessible(true);
      f.set(this, false);

      final Field f2 = DialogFragment.class.getDeclaredField("mShownByMe");
      f2.setAccessible(true);
      f2.set(this, true);

      final FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      ft.commit();
    } catch (Exception e) {
      // If reflection or the transaction throws, the trace is printed and the dialog is not added.
      e.printStackTrace();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    // With a non-null container, this inflate overload attaches the layout and returns the
    // container itself; with a null container, it returns the inflated layout.
    View root = inflater.inflate(
      AppResources.Layout.dialog, container);

    // Inflated without a parent so it can be added as a child of the content container below.
    contentView = inflater.inflate(getLayoutResId(), null);

    viewHolder = CachedViewWrapper.wrap(root);

    ((FrameLayout) viewHolder.findView(AppResources.Id.contentContainer).getView()).addView(contentView);

    // The subclass sees a filled viewHolder here, before the listener subscribes.
    onViewCreatedReady(savedInstanceState, getArguments());

    if (dialogListener != null) {
      dialogListener.subscribe();
    }

    return root;
  }

  // Layout inflated into the content container.
  public abstract int getLayoutResId();

  /**
   * Sizes by the longer screen side. On a 1080x2340 screen, portrait gives full width and height
   * 1170, while landscape gives width 1170 and full height.
   */
  public void computeLayoutParams(WindowManager.LayoutParams lp) {
    final int screenSize =
      Math.max(DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext()));
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = screenSize / 2;
    } else {
      lp.width = screenSize / 2;
      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    }
    lp.gravity = Gravity.END | Gravity.BOTTOM;
  }

  /**
   * Hook called on configuration changes; by default it repeats the onStart sizing.
   */
  public void updateLayoutParams(WindowManager.LayoutParams lp) {
    computeLayoutParams(lp);
  }

  public void setStatusBarColor(int color) {
    statusBarColor = color;
  }

  public abstract void onViewCreatedReady(Bundle savedInstance, Bundle receivedParams);

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    final Window window = getDialog().getWindow();
    Preconditions.checkNotNull(window);
    final WindowManager.LayoutParams layoutParams = window.getAttributes();
    updateLayoutParams(layoutParams);
    window.setAttributes(layoutParams);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (dialogListener != null) {
      dialogListener.unsubscribe();
      dialogListener.destroy();
      dialogListener = null;
    }

    viewHolder = null;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * This and the other view setters dereference viewHolder, which is null before onCreateView and
   * after onDestroy.
   */
  public BaseDialogFragment setTitle(String title) {
    viewHolder.findView(AppResources.Id.titleText).setText(title);
    return this;
  }

  public void setTitleTextColor(int colorResId) {
    ((TextView) viewHolder.findView(AppResources.Id.titleText).getView())
      .setTextColor(getResources().getColor(colorResId));
  }

  public void showToast(String text) {
    if (getActivity() != null && !getActivity().isDestroyed()) {
      // Passes 0 as the toast duration argument.
      ToastUtils.showToast(getContext(), text, 0);
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    Window window = getDialog().getWindow();
    Preconditions.checkNotNull(window);

    if (statusBarColor == -1) {
      statusBarColor =
        ThemeColors.getColor(getContext(), AppResources.Attr.dialogBackground);
    }

    // The stored or theme colour becomes the window background.
    window.setBackgroundDrawable(new ColorDrawable(statusBarColor));
    WindowManager.LayoutParams wlp = window.getAttributes();
    // The dim amount of 0.5 only takes effect together with FLAG_DIM_BEHIND.
    wlp.dimAmount = 0.5F;
    wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    if (shouldUseAnimation()) {
      wlp.windowAnimations = AppResources.Style.dialogAnimation;
    }
    // Runs after the dim and animation settings, so the size and gravity use the same attributes
    // object before it is applied.
    computeLayoutParams(wlp);
    window.setAttributes(wlp);
  }

  public void setDialogListener(BaseView listener) {
    dialogListener = listener;
  }

  public void setTitleBarColor(int colorResId) {
    viewHolder.findView(AppResources.Id.titleBar).getView()
      .setBackgroundColor(getResources().getColor(colorResId));
  }

  /**
   * Changes the title bar's layout height, not the window's.
   */
  public void setDialogHeight(int height) {
    final ViewGroup.LayoutParams lp = viewHolder.findView(AppResources.Id.titleBar)
      .getView().getLayoutParams();
    lp.height = height;
    viewHolder.findView(AppResources.Id.titleBar)
      .getView().setLayoutParams(lp);
  }

  public BaseDialogFragment hideTitleBar() {
    viewHolder.findView(AppResources.Id.titleBar).hide();
    return this;
  }

  public BaseDialogFragment setButtonTextColor(int color) {
    ((TextView) viewHolder.findView(AppResources.Id.toggleButton).getView()).setTextColor(color);
    return this;
  }

  public void setToggleVisible(boolean state) {
    viewHolder.findView(AppResources.Id.toggleButton).setVisibility(state ? View.VISIBLE : View.GONE);
    // The toggle listener is installed even when the button is hidden; setButtonClickListener
    // replaces it.
    viewHolder.findView(AppResources.Id.toggleButton).setOnClickListener(this::onToggleClick);
  }

  public void setButtonClickListener(View.OnClickListener onClickListener) {
    viewHolder.findView(AppResources.Id.toggleButton).setOnClickListener(onClickListener);
  }

  @MainThread
  public void showAlternateLabel() {
    // Only the label and isToggled change here; the click action is not changed.
    isToggled = true;
    viewHolder.findView(AppResources.Id.toggleButton).setText(getString(AppResources.Strings.alternateLabel));
  }

  @MainThread
  public void showRetryLabel() {
    isToggled = false;
    viewHolder.findView(AppResources.Id.toggleButton).setText(getString(AppResources.Strings.retryLabel));
  }

  public void setButtonText(String text) {
    viewHolder.findView(AppResources.Id.toggleButton).setText(text);
  }

  public void hideHeader() {
    viewHolder.findView(AppResources.Id.titleBar).hide();
  }

  public boolean isToggledState() {
    return isToggled;
  }

  public boolean isViewDestroyed() {
    return viewHolder == null;
  }
}

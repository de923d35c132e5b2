/*
 * Base for dialog fragments that put a subclass layout inside a shared frame with a title, an
 * icon, an action button and a cancel button. onCreateDialog builds a non-focusable fullscreen
 * dialog and registers onDismissShow to restore focus once it is shown. onCreateView inflates the
 * frame, places getLayoutId()'s view in the content container, binds views, then calls
 * onViewCreated and callback.onShow. onStart and onConfigurationChanged size and place the window.
 * The setters reach child views through views, so they work only between onCreateView and
 * onDestroy, which clears views.
 */
package app.mvp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import app.image.DialogListenerHolder;
import app.image.Preconditions;
import app.res2.AppResources;
import app.res2.AppResources.LayoutIds;
import app.res2.AppResources.ViewIds;
import app.util.DensityUtil;
import app.util.ToastUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;

public abstract class DialogFragmentBase extends DialogFragment {

  /**
   * Told about show in onCreateView and about cancel and dismiss in onDestroy. It is cleared
   * afterwards, so a later destroy sends nothing.
   */
  private Callback callback;

  /**
   * Finder over the frame, bound in onCreateView. It is null before that and after onDestroy, as
   * isViewDestroyed reports.
   */
  public ViewBinder views;

  /**
   * The subclass layout, added as a child of the content container.
   */
  public View contentView;

  /**
   * Set to true by showPositiveLabel and to false by showNegativeLabel. onToggleClicked reads it
   * to choose the next label.
   */
  private boolean toggled;

  /**
   * White means not set: onStart swaps it for the window background color, so
   * setColor(Color.WHITE) still gets the theme color.
   */
  private int backgroundColor = Color.WHITE;

  /**
   * Alternates the label on each click. When toggled it shows the negative label, otherwise the
   * positive one, and each of those calls updates toggled.
   */
  private void onToggleClicked(View view) {
    if (toggled) {
      showNegativeLabel();
    } else {
      showPositiveLabel();
    }
  }

  /**
   * Returns without touching the window when getDialog() or getActivity() is null or getActivity() is destroyed. Any
   * exception is swallowed, and the window then stays non-focusable.
   */
  private void onDismissShow(DialogInterface dialog) {
    try {
      if (getDialog() == null || getActivity() == null || getActivity().isDestroyed()) {
        return;
      }
      // Clear the not focusable flag from the window
      getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

      // Update the WindowManager with the new attributes
      WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
      // Reapplies the attributes to the decor view that is already shown, so the cleared flag
      // takes effect now.
      wm.updateViewLayout(getDialog().getWindow().getDecorView(), getDialog().getWindow().getAttributes());
    } catch (Exception ignored) {

    }

  }

  private void onCancelClicked(View view) {
    dismiss();
  }

  /**
   * Called from onConfigurationChanged. Subclasses can override it to size the window after
   * rotation differently from onStart, which calls computeLayoutParams directly.
   */
  public void applyLayoutParams(WindowManager.LayoutParams attributes) {
    computeLayoutParams(attributes);
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public void setIconBackground(Drawable drawable) {
    views.find(ViewIds.ICON).get().setBackground(drawable);
  }

  /**
   * The argument goes through getResources().getColor, whereas setButtonTextColor applies its value
   * directly. setTitleColor works the same way.
   */
  public void setIconBackgroundColor(int colorId) {
    views.find(ViewIds.ICON).get().setBackgroundColor(getResources().getColor(colorId));
  }

  public void setHeight(int height) {
    // Changes the height of the icon view, not of the dialog window.
    ViewGroup.LayoutParams params = views.find(ViewIds.ICON).get().getLayoutParams();
    params.height = height;
    views.find(ViewIds.ICON).get().setLayoutParams(params);
  }

  public void setTitleColor(int color) {
    TextView titleTv = views.find(ViewIds.TITLE).get();
    titleTv.setTextColor(getResources().getColor(color));
  }

  public void computeLayoutParams(WindowManager.LayoutParams attributes) {
    // Uses the longer screen side, so both orientations get the same half size. Example: on a
    // 1080x1920 screen, portrait gives full width by 960 high and landscape gives 960 wide by full
    // height. Either way the window sits at the bottom end.
    int screenSize = Math.max(DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext()));
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      attributes.height = screenSize / 2;
    } else {
      attributes.width = screenSize / 2;
      attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
    }
    attributes.gravity = Gravity.END | Gravity.BOTTOM;
  }

  public abstract int getLayoutId();

  public abstract void onViewCreated(Bundle savedInstanceState, Bundle args);

  /**
   * Hides the action button and leaves only cancel, which calls dismiss().
   */
  public void setupButtons() {
    views.find(ViewIds.ACTION_BUTTON).setVisibility(View.GONE);
    views.find(ViewIds.CANCEL_BUTTON).setVisibility(View.VISIBLE);
    views.find(ViewIds.CANCEL_BUTTON).setOnClickListener(this::onCancelClicked);
  }

  /**
   * Skips the toast when getActivity() is null or destroyed.
   */
  public void showToast(String text) {
    if (getActivity() == null || getActivity().isDestroyed()) {
      return;
    }
    ToastUtils.showToast(getContext(), text, 0);
  }

  public DialogFragmentBase setTitle(String title) {
    views.find(ViewIds.TITLE).setText(title);
    return this;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Needs an attached Activity, which is used again below to copy its system UI flags.
    Dialog dialog = new Dialog(getActivity(), AppResources.StyleIds.DIALOG_STYLE);

    // Fails early when the dialog has no window, since every step below writes to it.
    Preconditions.checkNotNull(dialog.getWindow());

    // Touching outside the dialog or pressing back cancels it.
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);

    // Request a Window feature called FEATURE_NO_TITLE. This would help to hide the Title Bar
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    // The window starts non-focusable and fullscreen and copies the system UI visibility of getActivity()'s
    // decor view. onDismissShow clears the focus flag once the dialog is shown.
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
    DialogListenerHolder listener = DialogListenerHolder.ofShow(this::onDismissShow);
    dialog.setOnShowListener(listener);
    listener.bindTo(dialog);

    return dialog;
  }

  public boolean isCancelableOnTouch() {
    return true;
  }


  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    return super.onCreateAnimation(transit, enter, nextAnim);
  }

  /**
   * The superclass field names are looked up as strings. If mDismissed or mShownByMe is renamed or missing, the
   * exception is only printed and the fragment is not added.
   */
  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      // Set the superclass's private state flags before adding the fragment
      {
        Field field = DialogFragment.class.getDeclaredField("mDismissed");
        field.setAccessible(true);
        field.set(this, false);
      }
      {
        Field field = DialogFragment.class.getDeclaredField("mShownByMe");
        field.setAccessible(true);
        field.set(this, true);
      }
      // commitAllowingStateLoss lets show run even after the host saved its state, but the add is
      // then not kept across state restore.
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.add(this, tag);
      transaction.commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(LayoutIds.DIALOG_LAYOUT, container);

    // Inflated without a parent, so the layout root's own layout_ attributes are dropped before it
    // is added to the content container.
    contentView = inflater.inflate(getLayoutId(), null);
    views = ViewBinder.of(root);
    FrameLayout holder = views.find(ViewIds.CONTENT_CONTAINER).get();
    holder.addView(contentView);
    // Runs after the content is attached and views is bound, so subclasses can look up views and
    // call the setters here.
    onViewCreated(savedInstanceState, getArguments());

    if (callback != null) {
      // Fires at view creation, before onStart applies the window size and background.
      callback.onShow();
    }
    return root;
  }

  public DialogFragmentBase setColor(int color) {
    this.backgroundColor = color;
    return this;
  }

  @CallSuper
  public void showNegativeLabel() {
    toggled = false;
    views.find(ViewIds.ACTION_BUTTON).setText(getString(AppResources.StringIds.NEGATIVE_LABEL));
  }

  public DialogFragmentBase setOnButtonClick(View.OnClickListener listener) {
    // Replaces the toggle listener that setButtonVisible installs, and the reverse; the last call
    // wins.
    views.find(ViewIds.ACTION_BUTTON).setOnClickListener(listener);
    return this;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Resizes the window for the new orientation through applyLayoutParams, which subclasses may
    // override.
    Window window = getDialog().getWindow();
    Preconditions.checkNotNull(window);
    WindowManager.LayoutParams attributes = window.getAttributes();
    applyLayoutParams(attributes);
    window.setAttributes(attributes);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (callback != null) {
      // onCancel is sent together with onDismiss on every destroy, whether or not the user
      // cancelled.
      callback.onCancel();
      callback.onDismiss();
      callback = null;
    }
    views = null;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    Preconditions.checkNotNull(window);
    // Checked on each start; once replaced by the theme color, later starts keep it.
    if (backgroundColor == Color.WHITE) {
      backgroundColor = ContextCompat.getColor(getContext(), AppResources.DimenIds.WINDOW_BACKGROUND);
    }
    window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
    WindowManager.LayoutParams attributes = window.getAttributes();
    // Dims the activity behind the dialog at half strength.
    attributes.dimAmount = 0.5f; // dim amount
    attributes.flags = attributes.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

    computeLayoutParams(attributes);
    window.setAttributes(attributes);
  }

  public DialogFragmentBase setButtonTextColor(int color) {
    TextView view = views.find(ViewIds.ACTION_BUTTON).get();
    view.setTextColor(color);
    return this;
  }

  public DialogFragmentBase setButtonText(String title) {
    views.find(ViewIds.ACTION_BUTTON).setText(title);
    return this;
  }

  public DialogFragmentBase setButtonVisible(boolean visible) {
    views.find(ViewIds.ACTION_BUTTON).setVisibility(visible ? View.VISIBLE : View.GONE);
    // Also makes clicks switch between the positive and negative labels, even when the button is
    // hidden.
    views.find(ViewIds.ACTION_BUTTON).setOnClickListener(this::onToggleClicked);
    return this;
  }

  @CallSuper
  public void showPositiveLabel() {
    toggled = true;
    views.find(ViewIds.ACTION_BUTTON).setText(getString(AppResources.StringIds.POSITIVE_LABEL));
  }

  public DialogFragmentBase hideIcon() {
    views.find(ViewIds.ICON).hide();
    return this;
  }

  /**
   * Same as hideIcon, but without returning the dialog for chaining.
   */
  public void hideIconNow() {
    views.find(ViewIds.ICON).hide();
  }

  public boolean isToggled() {
    return toggled;
  }

  public boolean isViewDestroyed() {
    // True before onCreateView and after onDestroy, when any setter here would fail on a null
    // views.
    return views == null;
  }

}

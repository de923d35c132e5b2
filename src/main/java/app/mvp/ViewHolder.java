/*
 * Wraps a root view and works on one child at a time. find stores the view with the given id in
 * target, and the setters that follow act on that target, most of them returning this for
 * chaining. Each setter does nothing when target is null, so a missing id is silently skipped. The
 * typed setters also skip views of the wrong class.
 */
package app.mvp;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.SwitchCompat.MultiSwitchCompat;

import androidx.annotation.StringRes;

public class ViewHolder {

  private final View root;

  /**
   * The view chosen by the last find. Every setter reads it, so a find in between changes what
   * later calls act on.
   */
  public View target;

  public ViewHolder(View view) {
    this.root = view;
  }

  public static ViewHolder wrap(View view) {
    return new ViewHolder(view);
  }

  public void setChecked(boolean state) {
    if ((target != null) && (target instanceof CompoundButton)) {
      ((CompoundButton) target).setChecked(state);
    }
  }

  public ViewHolder setOnClickListener(View.OnClickListener listener) {
    if (target != null) {
      target.setOnClickListener(listener);
    }
    return this;
  }

  public View getRoot() {
    return root;
  }

  public ViewHolder setEnabledIfPresent(boolean enabled) {
    if (target != null) {
      target.setEnabled(enabled);
    }
    return this;
  }

  public ViewHolder hide() {
    if (target != null) {
      target.setVisibility(View.GONE);
    }
    return this;
  }

  public ViewHolder find(int resId) {
    // findViewById returns null when no view has that id, and target is overwritten with null even
    // then.
    target = root.findViewById(resId);
    return this;
  }

  /**
   * Ignored unless the target is an ImageView. Likewise, the text setters need a TextView and
   * setChecked needs a CompoundButton.
   */
  public ViewHolder setImageResource(int imageResId) {
    if (target instanceof ImageView) {
      ((ImageView) target).setImageResource(imageResId);
    }
    return this;
  }

  public ViewHolder setInvisible() {
    if (target != null) {
      target.setVisibility(View.INVISIBLE);
    }
    return this;
  }

  public void setOnCheckedChangeListener(MultiSwitchCompat.CheckedChangeListener listener) {
    // Only a SettingSwitch takes this listener; any other view, including a plain CompoundButton,
    // is skipped.
    if (target instanceof SettingSwitch) {
      ((SettingSwitch) target).setOnCheckedChangeListener(listener);
    }
  }

  public void setSelectedState(boolean state) {
    if (target != null) {
      target.setSelected(state);
    }
  }

  public ViewHolder setTextRes(@StringRes int textResId) {
    if ((target != null) && (target instanceof TextView)) {
      ((TextView) target).setText(textResId);
    }
    return this;
  }

  public ViewHolder setText(CharSequence text) {
    if ((target != null) && (target instanceof TextView)) {
      ((TextView) target).setText(text);
    }
    return this;
  }

  public <T extends View> T get() {
    // Unchecked cast: a wrong type fails with ClassCastException where the caller assigns the
    // result, and a missing view gives null.
    return (T) target;
  }

  public ViewHolder setVisibility(int visibility) {
    if (target != null) {
      target.setVisibility(visibility);
    }
    return this;
  }

  public ViewHolder show() {
    if (target != null) {
      target.setVisibility(View.VISIBLE);
    }
    return this;
  }

}

/*
 * Holds typed references to a check box and a text label that sit inside a LinearLayout root. Both
 * inflate overloads end in bind. bind looks up each child by id from the root and builds the
 * instance only after both are found, so a binding never exists with a missing child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class CheckBoxItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final TextView label;

  private CheckBoxItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox checkBox, @NonNull TextView label) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater applies no container layout parameters and the root is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can apply its layout parameters. Attachment is
    // always false here and is done by addView below. Asking to attach with a null parent
    // therefore fails at addView.
    View root = inflater.inflate(AppResources.LayoutIds.checkBoxItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = AppResources.ViewIds.checkBoxItemCheckBox;
      AppCompatCheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = AppResources.ViewIds.checkBoxItemLabel;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed. A root that is not a LinearLayout fails
      // with ClassCastException rather than the missing-id message.
      return new CheckBoxItemBinding((LinearLayout) rootView, checkBox, label);
    }
    // For example, if the check box is found but the label is not, id still holds the label's id,
    // so the message names the label's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

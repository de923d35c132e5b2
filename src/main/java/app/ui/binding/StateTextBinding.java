/*
 * Binds a LinearLayout root to five children: two TextView labels, a LinearLayout row, and two
 * StateTextView widgets from a UI library. Both inflate overloads end in bind. bind finds the
 * children in order and throws naming the first missing id, so any returned binding has all five
 * fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.widgets.common.StateTextView;

import app.res2.AppResources;

public final class StateTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final StateTextView state1;

  @NonNull
  public final StateTextView state2;

  /**
   * The parameter order matches the lookup order in bind, not the field declaration order. Since
   * label1 and label2, and state1 and state2, share types, a positional mix-up would go unnoticed
   * by the compiler.
   */
  private StateTextBinding(@NonNull LinearLayout rootView, @NonNull TextView label1,
      @NonNull LinearLayout row, @NonNull StateTextView state1, @NonNull StateTextView state2,
      @NonNull TextView label2) {
    this.rootView = rootView;
    this.label1 = label1;
    this.row = row;
    this.state1 = state1;
    this.state2 = state2;
    this.label2 = label2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StateTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout parameters come from the parent, but attachment is done by addView only when asked,
    // which fails for a null parent.
    View root = inflater.inflate(AppResources.LayoutIds.stateText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StateTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookup order is label1, row, state1, state2, label2. If row and label2 are both missing,
    // only row is reported.
    missingId: {
      id = AppResources.ViewIds.stateTextLabel1;
      TextView label1 = rootView.findViewById(id);
      if (label1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.stateTextRow;
      LinearLayout row = rootView.findViewById(id);
      if (row == null) {
        break missingId;
      }

      id = AppResources.ViewIds.stateTextState1;
      // findViewById's generic result is cast on assignment. A view with this id that is not a
      // StateTextView throws ClassCastException here rather than taking the missing-id path.
      StateTextView state1 = rootView.findViewById(id);
      if (state1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.stateTextState2;
      StateTextView state2 = rootView.findViewById(id);
      if (state2 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.stateTextLabel2;
      TextView label2 = rootView.findViewById(id);
      if (label2 == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes. A root that is not a LinearLayout throws
      // ClassCastException.
      return new StateTextBinding((LinearLayout) rootView, label1, row, state1, state2, label2);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a RelativeLayout root to a single TextView label. The inflate overloads end in bind, which
 * finds the label by id and either builds the binding or throws naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class SimpleTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView label;

  private SimpleTextBinding(@NonNull RelativeLayout rootView, @NonNull TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. addView does, and fails if attachment is asked for with a
    // null parent.
    View root = inflater.inflate(AppResources.LayoutIds.simpleText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleTextBinding bind(@NonNull View rootView) {
    // With only one child there is nothing to break out of, so the missing-id error is raised in
    // place instead of through a labeled block.
    int id = AppResources.ViewIds.simpleTextLabel;
    TextView label = rootView.findViewById(id);
    if (label == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast happens only after the label is found. A root of another type throws
    // ClassCastException.
    return new SimpleTextBinding((RelativeLayout) rootView, label);
  }
}

/*
 * Wraps a small layout whose root is a LinearLayout holding one title TextView. inflate builds the
 * tree and passes it to bind, which looks up the label by id. bind builds the binding if the label
 * is found and throws otherwise, naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TitleTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView titleText;

  private TitleTextBinding(@NonNull LinearLayout root, @NonNull TextView titleText) {
    this.root = root;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TitleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(AppResources.LayoutIds.titleTextLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleTextBinding bind(@NonNull View rootView) {
    // With a single required view, a plain if replaces the labeled block used by the larger
    // bindings.
    int id = AppResources.ViewIds.titleTextLabel;
    TextView titleText = rootView.findViewById(id);
    if (titleText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // rootView must be a LinearLayout, or this cast throws ClassCastException.
    return new TitleTextBinding((LinearLayout) rootView, titleText);
  }
}

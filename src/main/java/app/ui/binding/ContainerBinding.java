/*
 * Binds the container layout, a RelativeLayout root holding a RelativeLayout content area and an
 * included bar. bind checks both children in order. It hands the found bar view to
 * ItemImageBinding.bind, so the field exposes that layout's binding rather than a bare view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ItemImageBinding includedBar;

  private ContainerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout content,
      @NonNull ItemImageBinding includedBar) {
    this.rootView = rootView;
    this.content = content;
    this.includedBar = includedBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false and adds the root afterwards only when asked; parent must
    // be non-null in that case.
    View root = inflater.inflate(AppResources.LayoutIds.container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = AppResources.ViewIds.content;
      RelativeLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = AppResources.ViewIds.includedBar;
      // Looked up as a plain View because only the include's root is checked here; anything
      // further about that layout is left to the nested bind call below.
      View includedBar = rootView.findViewById(id);
      if (includedBar == null) {
        break missingId;
      }
      ItemImageBinding binding_includedBar = ItemImageBinding.bind(includedBar);

      // Fails with ClassCastException if the supplied root is not a RelativeLayout.
      return new ContainerBinding((RelativeLayout) rootView, content, binding_includedBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

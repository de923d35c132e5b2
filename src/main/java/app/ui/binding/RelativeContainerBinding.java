/*
 * Binds a LinearLayout root that holds a RelativeLayout and a nested title bar. The title bar's
 * own child references are gathered by TitleBarBinding.bind, called on the included view. The two
 * outer lookups happen here first. Failures inside the nested bind are raised by that call, not by
 * the message at the end of this method.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class RelativeContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout container;

  /**
   * A full nested binding rather than a single view, giving callers typed access to the title
   * bar's children through this one object.
   */
  @NonNull
  public final TitleBarBinding innerBinding;

  private RelativeContainerBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout container, @NonNull TitleBarBinding innerBinding) {
    this.rootView = rootView;
    this.container = container;
    this.innerBinding = innerBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is detached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater. The parent only supplies layout parameters, and
    // addView below attaches when requested, failing if the parent is null.
    View root = inflater.inflate(AppResources.LayoutIds.relativeContainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = AppResources.ViewIds.relativeContainerBody;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = AppResources.ViewIds.relativeContainerTitleBar;
      // Held as a plain View because only its presence is checked here; its expected type is left
      // to TitleBarBinding.bind.
      View innerBinding = rootView.findViewById(id);
      if (innerBinding == null) {
        break missingId;
      }
      // Runs before the outer cast. A child missing inside the title bar therefore surfaces from
      // the nested bind even if this root is also of the wrong type.
      TitleBarBinding binding_innerBinding = TitleBarBinding.bind(innerBinding);

      return new RelativeContainerBinding((LinearLayout) rootView, container, binding_innerBinding
          );
    }
    // Reached only for the two outer ids, since the nested bind throws on its own.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

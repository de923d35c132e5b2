/*
 * Provides typed handles for the toolbar actions layout, a LinearLayout root with back and menu
 * icons, an icon row and a header RelativeLayout. Both inflate overloads end in bind, which looks
 * up four children in order. It builds the binding only when all four are present. Otherwise it
 * throws a NullPointerException carrying the resource name of the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ToolbarActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final AppCompatImageView menuIcon;

  /**
   * Filled from the actionRow ID.
   */
  @NonNull
  public final LinearLayout iconContainer;

  /**
   * Filled from the headerBar ID.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  private ToolbarActionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backIcon, @NonNull AppCompatImageView menuIcon,
      @NonNull LinearLayout iconContainer, @NonNull RelativeLayout headerLayout) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.menuIcon = menuIcon;
    this.iconContainer = iconContainer;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root is returned for bind; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(AppResources.LayoutIds.toolbarActions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarActionsBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out to the error below.
    int id;
    // Lookups run back icon, menu icon, action row, header bar. If the menu icon is missing, the
    // break leaves id at menuIcon and the later two are skipped.
    missingId: {
      id = AppResources.ViewIds.backIcon;
      AppCompatImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.menuIcon;
      AppCompatImageView menuIcon = rootView.findViewById(id);
      if (menuIcon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.actionRow;
      LinearLayout iconContainer = rootView.findViewById(id);
      if (iconContainer == null) {
        break missingId;
      }

      id = AppResources.ViewIds.headerBar;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, otherwise the cast throws ClassCastException.
      return new ToolbarActionsBinding((LinearLayout) rootView, backIcon, menuIcon, iconContainer,
          headerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds an inflated ConstraintLayout to seven typed children: two RelativeLayouts, three
 * AppCompatImageViews and two plain Views. Every path to an instance goes through bind. bind
 * checks the children one by one in a fixed order and throws on the first one it cannot find, so
 * each public field of a built binding is non-null. The root itself stays private and is reached
 * only through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ImageOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView image1;

  @NonNull
  public final AppCompatImageView image2;

  @NonNull
  public final RelativeLayout panel;

  @NonNull
  public final View overlay;

  /**
   * Parameter order differs from field order and bind passes arguments by position. Reordering
   * either side can silently swap same-typed views such as image1 and image2, or container and
   * panel.
   */
  private ImageOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout container, @NonNull AppCompatImageView icon, @NonNull View divider,
      @NonNull RelativeLayout panel, @NonNull View overlay, @NonNull AppCompatImageView image1,
      @NonNull AppCompatImageView image2) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.icon = icon;
    this.image1 = image1;
    this.image2 = image2;
    this.panel = panel;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The parent only supplies layout parameters, and addView attaches
    // when asked; attaching with a null parent fails there.
    View root = inflater.inflate(AppResources.LayoutIds.imageOverlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageOverlayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in this order: container, icon, divider, panel, overlay, image1, image2. Only
    // the first missing id is reported, even when later ones are missing too, because the block is
    // left at once.
    missingId: {
      id = AppResources.ViewIds.imageOverlayContainer;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = AppResources.ViewIds.imageOverlayIcon;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.imageOverlayDivider;
      // divider and overlay are typed only as View, so any view class carrying these ids is
      // accepted.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = AppResources.ViewIds.imageOverlayPanel;
      RelativeLayout panel = rootView.findViewById(id);
      if (panel == null) {
        break missingId;
      }

      id = AppResources.ViewIds.imageOverlayOverlay;
      View overlay = rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      id = AppResources.ViewIds.imageOverlayImage1;
      AppCompatImageView image1 = rootView.findViewById(id);
      if (image1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.imageOverlayImage2;
      AppCompatImageView image2 = rootView.findViewById(id);
      if (image2 == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs after every lookup has passed, so a wrong root type
      // shows up as ClassCastException only when all children exist.
      return new ImageOverlayBinding((ConstraintLayout) rootView, container, icon, divider, panel,
          overlay, image1, image2);
    }
    // If overlay is missing, id holds the overlay id here and the message names that resource;
    // image1 and image2 are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

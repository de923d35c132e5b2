/*
 * Wraps the image_grid layout's root ConstraintLayout and fourteen child views: back and close
 * images, a frame, an inner content layout, three dividers, six icons and a caption. Both inflate
 * overloads create the tree from the layout id in AppResources and delegate to bind. bind finds
 * each child by id in a fixed order, breaks to a NullPointerException carrying the first missing
 * id's resource name, and otherwise builds the object. The fields are final and set once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.res2.AppResources;

public final class ImageGridBinding implements ViewBinding {
  /**
   * Same object as bind's rootView, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView iconImage1;

  @NonNull
  public final ImageView iconImage2;

  @NonNull
  public final ImageView iconImage3;

  @NonNull
  public final ImageView iconImage4;

  @NonNull
  public final ImageView iconImage5;

  @NonNull
  public final ImageView iconImage6;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Called only from bind once every view is found. Parameters follow bind's lookup order, not
   * field order, and are positional, so a new view goes in at the same position in both places.
   */
  private ImageGridBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView backImage,
      @NonNull ImageView closeImage, @NonNull FrameLayout frameLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull View divider1, @NonNull View divider2,
      @NonNull View divider3, @NonNull ImageView iconImage1, @NonNull ImageView iconImage2,
      @NonNull ImageView iconImage3, @NonNull ImageView iconImage4, @NonNull ImageView iconImage5,
      @NonNull ImageView iconImage6, @NonNull TextView captionText) {
    this.rootLayout = rootLayout;
    this.backImage = backImage;
    this.captionText = captionText;
    this.contentLayout = contentLayout;
    this.iconImage1 = iconImage1;
    this.iconImage2 = iconImage2;
    this.iconImage3 = iconImage3;
    this.iconImage4 = iconImage4;
    this.iconImage5 = iconImage5;
    this.iconImage6 = iconImage6;
    this.closeImage = closeImage;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * No parent is given, so the root gets no LayoutParams from its XML attributes until a caller
   * adds it to a container.
   */
  @NonNull
  public static ImageGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root; the parent, if any,
    // only shapes its LayoutParams.
    View root = inflater.inflate(AppResources.LayoutIds.image_grid, parent, false);
    // When attaching, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout for the final cast; its subtree must contain all fourteen
   * ids.
   */
  @NonNull
  public static ImageGridBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that after a break it still names the missing view.
    int id;
    // Any failed check breaks out of this block, skipping the constructor call.
    missingId: {
      id = AppResources.ViewIds.image_grid_back;
      ImageView backImage = (ImageView) rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_close;
      ImageView closeImage = (ImageView) rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_frame;
      FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_content;
      ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_divider_1;
      // The dividers are kept as plain Views, so no cast is made and any view type with these ids
      // is accepted.
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_divider_2;
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_divider_3;
      View divider3 = rootView.findViewById(id);
      if (divider3 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_icon_1;
      ImageView iconImage1 = (ImageView) rootView.findViewById(id);
      if (iconImage1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_icon_2;
      ImageView iconImage2 = (ImageView) rootView.findViewById(id);
      if (iconImage2 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_icon_3;
      ImageView iconImage3 = (ImageView) rootView.findViewById(id);
      if (iconImage3 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_icon_4;
      ImageView iconImage4 = (ImageView) rootView.findViewById(id);
      if (iconImage4 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_icon_5;
      ImageView iconImage5 = (ImageView) rootView.findViewById(id);
      if (iconImage5 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_icon_6;
      ImageView iconImage6 = (ImageView) rootView.findViewById(id);
      if (iconImage6 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image_grid_caption;
      TextView captionText = (TextView) rootView.findViewById(id);
      if (captionText == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view.
      return new ImageGridBinding((ConstraintLayout) rootView, backImage, closeImage, frameLayout,
          contentLayout, divider1, divider2, divider3, iconImage1, iconImage2, iconImage3,
          iconImage4, iconImage5, iconImage6, captionText);
    }
    // getResourceName turns the failing id into its package:type/name form; with several views
    // missing, the one looked up first, such as the back image, is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull result of bind and inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

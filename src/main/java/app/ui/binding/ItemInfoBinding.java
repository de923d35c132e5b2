package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.AppResources;
import c5.c_2;
import g0.o0_2;
import g0.q0_2;

/**
 * Binding for the item info layout. container and the private root hold the same ConstraintLayout
 * object.
 */
public final class ItemInfoBinding implements c_2 {
  @o0_2
  private final ConstraintLayout root;

  @o0_2
  public final TextView titleText;

  @o0_2
  public final TextView subtitleText;

  @o0_2
  public final AppCompatImageView iconView;

  @o0_2
  public final TextView valueText;

  @o0_2
  public final ConstraintLayout container;

  private ItemInfoBinding(@o0_2 ConstraintLayout root, @o0_2 TextView titleText,
      @o0_2 TextView subtitleText, @o0_2 AppCompatImageView iconView,
      @o0_2 TextView valueText, @o0_2 ConstraintLayout container) {
    this.root = root;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconView = iconView;
    this.valueText = valueText;
    this.container = container;
  }

  @Override
  @o0_2
  public ConstraintLayout f() {
    return root;
  }

  @o0_2
  public static ItemInfoBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ItemInfoBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false means bind gets the inflated root, and the parent only supplies layout
    // params. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(AppResources.LayoutIds.itemInfoLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks four child views in order and reports the first missing id. The root is never looked up
   * by id, so it can never be the view named as missing.
   */
  @o0_2
  public static ItemInfoBinding bind(@o0_2 View rootView) {
    int id;
    // Any missing view leaves the block with its id set for the error message.
    missingId: {
      id = AppResources.ViewIds.itemInfoTitleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.itemInfoSubtitleText;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.itemInfoIconView;
      AppCompatImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.itemInfoValueText;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      // Reuses rootView instead of a lookup, so container is identical to the root returned by f.
      // A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new ItemInfoBinding((ConstraintLayout) rootView, titleText, subtitleText, iconView,
          valueText, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

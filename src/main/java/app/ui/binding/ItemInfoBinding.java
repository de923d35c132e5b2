/*
 * Wraps one inflated item-info layout, whose root is a ConstraintLayout, and keeps direct
 * references to four of its child views so callers need no repeated lookups. Both inflate
 * overloads build the view tree from the layout resource and pass it to bind. bind finds each
 * child by id and either builds the binding or throws, naming the first id it could not find. bind
 * can also be called on a view tree that was inflated elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ItemInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final TextView valueText;

  /**
   * Same object as the root view, cast again in bind and exposed publicly, while root is reached
   * only through getRoot.
   */
  @NonNull
  public final ConstraintLayout container;

  private ItemInfoBinding(@NonNull ConstraintLayout root, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull AppCompatImageView iconView,
      @NonNull TextView valueText, @NonNull ConstraintLayout container) {
    this.root = root;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconView = iconView;
    this.valueText = valueText;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated view gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here makes the inflater return the layout's own root rather than the parent,
    // and a non-null parent still supplies layout params. When attachToParent is true, parent must
    // be non-null because addView is called on it.
    View root = inflater.inflate(AppResources.LayoutIds.itemInfoLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoBinding bind(@NonNull View rootView) {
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

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new ItemInfoBinding((ConstraintLayout) rootView, titleText, subtitleText, iconView,
          valueText, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

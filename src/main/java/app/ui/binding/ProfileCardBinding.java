/*
 * Maps the profile card layout, a ConstraintLayout root with an icon, a title, a badge icon and a
 * subtitle. The inflate overloads inflate that layout and delegate to bind. bind resolves the four
 * children in order and constructs the binding only if every one is present. Otherwise it throws
 * with the missing ID's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ProfileCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView profileIcon;

  @NonNull
  public final TextView profileTitle;

  /**
   * Typed as AppCompatImageView, so the view carrying this ID in the layout must be that class or
   * a subclass for bind to succeed.
   */
  @NonNull
  public final AppCompatImageView profileBadge;

  @NonNull
  public final TextView profileSubtitle;

  private ProfileCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView profileIcon, @NonNull TextView profileTitle,
      @NonNull AppCompatImageView profileBadge, @NonNull TextView profileSubtitle) {
    this.rootView = rootView;
    this.profileIcon = profileIcon;
    this.profileTitle = profileTitle;
    this.profileBadge = profileBadge;
    this.profileSubtitle = profileSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflater returning the layout root itself, which bind needs;
    // attaching is done separately and requires a non-null parent.
    View root = inflater.inflate(AppResources.LayoutIds.profileCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileCardBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out to the error below.
    int id;
    // With the icon and title present but the badge absent, the break leaves id at the badge ID,
    // and the subtitle is never looked up.
    missingId: {
      id = AppResources.ViewIds.profileIcon;
      AppCompatImageView profileIcon = rootView.findViewById(id);
      if (profileIcon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.profileTitle;
      TextView profileTitle = rootView.findViewById(id);
      if (profileTitle == null) {
        break missingId;
      }

      id = AppResources.ViewIds.profileBadge;
      AppCompatImageView profileBadge = rootView.findViewById(id);
      if (profileBadge == null) {
        break missingId;
      }

      id = AppResources.ViewIds.profileSubtitle;
      TextView profileSubtitle = rootView.findViewById(id);
      if (profileSubtitle == null) {
        break missingId;
      }

      return new ProfileCardBinding((ConstraintLayout) rootView, profileIcon, profileTitle,
          profileBadge, profileSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

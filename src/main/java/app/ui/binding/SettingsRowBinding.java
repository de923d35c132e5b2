/*
 * Collects the settings row layout's views: a LinearLayout root holding a frame, two text views, a
 * RelativeLayout and a LinearLayout footer. bind resolves the five children in order and returns a
 * binding only if all of them exist. Field names do not match the resource IDs they are bound
 * from, so the lookups in bind are the reference for which view each field holds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class SettingsRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView header;

  /**
   * Holds the view with ID rowLabelSecond, while header holds rowLabelFirst.
   */
  @NonNull
  public final TextView headerTex;

  /**
   * Bound from the rowHeader ID despite the field's name.
   */
  @NonNull
  public final RelativeLayout middle;

  @NonNull
  public final LinearLayout footer;

  private SettingsRowBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
      @NonNull TextView header, @NonNull TextView headerTex, @NonNull RelativeLayout middle,
      @NonNull LinearLayout footer) {
    this.rootView = rootView;
    this.frame = frame;
    this.header = header;
    this.headerTex = headerTex;
    this.middle = middle;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by hand so the inflater returns
    // the row root for bind, and this needs a non-null parent.
    View root = inflater.inflate(AppResources.LayoutIds.settingsRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsRowBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = AppResources.ViewIds.rowFrame;
      FrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = AppResources.ViewIds.rowLabelFirst;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = AppResources.ViewIds.rowLabelSecond;
      TextView headerTex = rootView.findViewById(id);
      if (headerTex == null) {
        break missingId;
      }

      // Lookup order decides the error reported: with both rowHeader and rowFooter absent, the
      // message names rowHeader.
      id = AppResources.ViewIds.rowHeader;
      RelativeLayout middle = rootView.findViewById(id);
      if (middle == null) {
        break missingId;
      }

      id = AppResources.ViewIds.rowFooter;
      LinearLayout footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      return new SettingsRowBinding((LinearLayout) rootView, frame, header, headerTex, middle,
          footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
